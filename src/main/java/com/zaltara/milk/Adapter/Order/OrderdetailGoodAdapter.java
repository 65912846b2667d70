/*
 * Renders Order_Goodlist_items for an order's detail in item_orderdetailgood rows, showing image,
 * name, specification, price and quantity. Views are reused through a ViewCache held in each
 * view's tag. Unlike the two Myorder_good adapters, it also writes the txt_time line. Taps on
 * lly_click are bound to the row position through the base adapter.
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
import com.zaltara.milk.Bean.Order.Order_Goodlist_items;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class OrderdetailGoodAdapter extends MyBaseAdapter<Order_Goodlist_items> {
    public OrderdetailGoodAdapter(Context context, List<Order_Goodlist_items> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        // A null v is inflated fresh; its ViewCache tags it, so the cast on the next line succeeds
        // for views created here.
        if (v == null) {
            v = inflate(R.layout.item_orderdetailgood);
            new ViewCache(v);
        }
        ViewCache h = (ViewCache) v.getTag();
        Order_Goodlist_items item = getItem(position);
        // Rebinding on every call keeps a reused view reporting its current position.
        setOnClickListener(h.lly_click, position);
        ComUtil.displayImage(getContext(), h.img_back, item.getGoods_image());
        h.txt_time.setText(String.format("配送时间:%1$s", "参数未知"));
        h.txt_name.setText(HyUtil.isNoEmpty(item.getGoods_name()) ? item.getGoods_name() : "--");
        // The specification falls back to "--" and the price to "￥0.00". The quantity gets an "X"
        // prefix, so "3" shows "X3" and an empty quantity shows only "X".
        h.kv_cishu.getTxtKey().setText(HyUtil.isNoEmpty(item.getSpecification()) ? item.getSpecification() : "--");
        h.kv_price.getTxtKey().setText(HyUtil.isNoEmpty(item.getPrice()) ? item.getPrice() : "￥0.00");
        h.kv_price.getTxtValue().setText(HyUtil.isNoEmpty(item.getQuantity()) ? "X" + item.getQuantity() : "X");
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
            // The view is tagged before its children are looked up, so it and its cache are paired
            // as soon as the cache exists.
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
