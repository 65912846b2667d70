/*
 * Supplies grid cells from item_maingrid for a list of BaseBean items. A ViewCache is created the
 * first time a cell is inflated and is reused through the view's tag afterwards. Each call sizes
 * the cell's image to a square a third of the screen width.
 */
package com.zaltara.milk.Adapter.Main;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.zaltara.milk.Bean.BaseBean.BaseBean;
import com.zaltara.milk.R;

import java.util.List;

public class DingSongAdapter extends MyBaseAdapter<BaseBean> {

    /**
     * Read once per adapter, after super(context, list) returns, so an existing adapter does not
     * see a later width change. Example: a 1080 px wide screen gives 1080/3 = 360 px per side.
     */
    private int width = getContext().getResources().getDisplayMetrics().widthPixels;

    public DingSongAdapter(Context context, List<BaseBean> list) {
        super(context, list);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflate(R.layout.item_maingrid);
            new ViewCache(view);
        }
        final ViewCache h = (ViewCache) view.getTag();

        h.img_pic.getLayoutParams().width = width/3;
        h.img_pic.getLayoutParams().height = width/3;
        return view;
    }

    class ViewCache {
        private ImageView img_pic;
        private TextView txt_name;
        private TextView txt_price;
        private TextView txt_num;

        public ViewCache(View view) {
            // Storing the cache as the tag here is what lets getView fetch it from a recycled view
            // without repeating the lookups.
            view.setTag(this);
            img_pic = getView(view, R.id.img_pic);
            txt_name = getView(view, R.id.txt_name);
            txt_num = getView(view, R.id.txt_num);
            txt_price = getView(view, R.id.txt_price);
        }
    }
}
