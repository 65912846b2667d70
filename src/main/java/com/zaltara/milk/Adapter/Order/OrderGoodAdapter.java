/*
 * Renders an order's goods in item_orderdetailgood rows. It reads the same Myorder_good fields as
 * MyOrderListAdapter, except that the picture comes from getDefault_image rather than getImage.
 * Each row view carries its ViewCache in its tag, so recycled views skip the id lookups. The
 * lly_click area is bound to the row position for the base adapter's click handling.
 */
package com.zaltara.milk.Adapter.Order;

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
import com.hy.frame.view.KeyValueView;
import com.zaltara.milk.Bean.Order.MyOrder.Myorder_good;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class OrderGoodAdapter extends MyBaseAdapter<Myorder_good> {
    public OrderGoodAdapter(Context context, List<Myorder_good> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        // When no recycled view is passed in, a new one is inflated and its ViewCache attaches
        // itself as the tag read just below.
        if (v == null) {
            v = inflate(R.layout.item_orderdetailgood);
            new ViewCache(v);
        }
        ViewCache h = (ViewCache) v.getTag();
        Myorder_good item = getItem(position);
        setOnClickListener(h.lly_click, position);
        ComUtil.displayImage(getContext(), h.img_back, item.getDefault_image());
        h.txt_name.setText(HyUtil.isNoEmpty(item.getGoods_name()) ? item.getGoods_name() : "--");
        h.kv_cishu.getTxtKey().setText(HyUtil.isNoEmpty(item.getGoods_attr()) ? item.getGoods_attr() : "--");
        // The price falls back to "￥0.00"; the quantity is prefixed with "X", so "3" shows "X3"
        // and an empty value shows only "X".
        h.kv_price.getTxtKey().setText(HyUtil.isNoEmpty(item.getGoods_price()) ? item.getGoods_price() : "￥0.00");
        h.kv_price.getTxtValue().setText(HyUtil.isNoEmpty(item.getGoods_numbers()) ? "X" + item.getGoods_numbers() : "X");
        setOnClickListener(h.lly_click, position);
        return v;
    }


    /**
     * 初始化条目控件并缓存到 tag
     */
    class ViewCache {
        private LinearLayout lly_click;

        private ImageView img_back;
        private TextView txt_name;
        private TextView txt_time;
        private KeyValueView kv_cishu;
        private KeyValueView kv_price;

        public ViewCache(View v) {
            // Setting the tag before the lookups keeps the cache tied to this view for every later
            // reuse.
            v.setTag(this);
            lly_click = getView(v, R.id.lly_click);
            img_back = getView(v, R.id.img_back);
            txt_name = getView(v, R.id.txt_name);
            txt_time = getView(v, R.id.txt_time);
            kv_cishu = getView(v, R.id.kv_cishu);
            kv_price = getView(v, R.id.kv_price);
        }
    }

}
