/*
 * Builds product rows from GoodBeanInfo items. Each row has a square image sized to half the
 * screen width, the goods name and price, and a clickable container that reports the row position
 * through the base adapter's click handling. Child views are cached per row in a ViewCache kept as
 * the view tag.
 */
package com.zaltara.milk.Adapter.Good;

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
import com.zaltara.milk.Bean.GoodBean.GoodBeanInfo;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class GoodListAdapter extends MyBaseAdapter<GoodBeanInfo> {

    /**
     * Screen width in pixels, read once when the adapter is created; on a 1080-pixel-wide screen
     * each image is set to 540 by 540.
     */
    private int width = getContext().getResources().getDisplayMetrics().widthPixels;

    private boolean bo;

    public void setBo(boolean bo) {
        this.bo = bo;
    }

    public GoodListAdapter(Context context, List<GoodBeanInfo> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflate(R.layout.item_goodlist);
            new ViewCache(convertView);
        }

        ViewCache holder = (ViewCache) convertView.getTag();
        GoodBeanInfo bean = getItem(position);

        // Width and height both use width / 2, which keeps the image square, and integer division
        // drops the odd pixel, so a width of 1081 also gives 540.
        holder.img_pic.getLayoutParams().width = width / 2;
        holder.img_pic.getLayoutParams().height = width / 2;
        ComUtil.displayImage(getContext(), holder.img_pic, bean.getDefault_image());
        holder.txt_name.setText(HyUtil.isNoEmpty(bean.getGoods_name()) ? bean.getGoods_name() : "--");
        holder.txt_price.setText(HyUtil.isNoEmpty(bean.getPrice()) ? bean.getPrice() : "\uffe50.00");

        setOnClickListener(holder.lly_click,position);
        return convertView;
    }

    class ViewCache {
        private ImageView img_pic;
        private TextView txt_name, txt_price;
        private LinearLayout lly_click;

        public ViewCache(View v) {
            v.setTag(this);

            img_pic = getView(v, R.id.img_pic);
            txt_name = getView(v, R.id.txt_name);
            txt_price = getView(v, R.id.txt_price);
            lly_click = getView(v, R.id.lly_click);

        }
    }
}
