/*
 * Fills grid cells from item_maingridzuhe with a MainindexBean's image, goods name, goods number
 * and price. The cell's views are kept in a ViewCache attached as the view's tag, so later calls
 * for a recycled cell skip the lookups. Images are sized to a square half the screen width, and a
 * missing text value shows "--".
 */
package com.zaltara.milk.Adapter.Main;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.Main.MainindexBean;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class HotZuheAdapter extends MyBaseAdapter<MainindexBean>{

    private int width = getContext().getResources().getDisplayMetrics().widthPixels;
    public HotZuheAdapter(Context context, List<MainindexBean> list) {
        super(context, list);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflate(R.layout.item_maingridzuhe);
            new ViewCache(view);
        }
        final ViewCache h = (ViewCache) view.getTag();
        MainindexBean bean = getItem(position);

        // Both sides come from the same field, so the image stays square: a 720 px wide screen
        // gives 360 x 360.
        h.img_pic.getLayoutParams().width = width/2;
        h.img_pic.getLayoutParams().height = width/2;

        ComUtil.displayImage(getContext(),h.img_pic,bean.getDefault_image());
        h.txt_name.setText(HyUtil.isNoEmpty(bean.getGoods_name())?bean.getGoods_name():"--");
        h.txt_num.setText(HyUtil.isNoEmpty(bean.getGoods_number())?bean.getGoods_number():"--");
        h.txt_price.setText(HyUtil.isNoEmpty(bean.getPrice())?bean.getPrice():"--");

        // Registered on each bind with the current position, because a recycled cell may have been
        // made for a different position.
        setOnClickListener(h.lly_zuhe,position);


        return view;
    }

    class ViewCache {
        private ImageView img_pic;
        private TextView txt_name;
        private TextView txt_price;
        private TextView txt_num;
        private LinearLayout lly_zuhe;

        public ViewCache(View view) {
            // The tag must be set here, because getView reads the cache back only through
            // view.getTag().
            view.setTag(this);
            img_pic = getView(view, R.id.img_pic);
            txt_name = getView(view, R.id.txt_name);
            txt_num = getView(view, R.id.txt_num);
            txt_price = getView(view, R.id.txt_price);
            lly_zuhe = getView(view, R.id.lly_zuhe);
        }
    }
}
