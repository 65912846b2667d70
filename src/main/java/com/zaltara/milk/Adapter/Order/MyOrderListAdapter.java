/*
 * Fills the nested goods list of an order row with one item_orderdetailgood view per Myorder_good,
 * showing image, name, attribute, price and quantity. Views are reused through the ViewCache
 * stored in each view's tag. Each row's lly_click area is registered with the base adapter's
 * setOnClickListener using the row position.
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

public class MyOrderListAdapter extends MyBaseAdapter<Myorder_good> {
    public MyOrderListAdapter(Context context, List<Myorder_good> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        // A null v means there is no recycled view to reuse. The new ViewCache tags the inflated
        // view with itself, so the getTag cast below finds a ViewCache for every view made here.
        if (v == null) {
            v = inflate(R.layout.item_orderdetailgood);
            new ViewCache(v);
        }
        ViewCache h = (ViewCache) v.getTag();
        Myorder_good item = getItem(position);
        // The click area is rebound on every call, so a reused view reports its current position,
        // not the one it was created for.
        setOnClickListener(h.lly_click, position);
        ComUtil.displayImage(getContext(), h.img_back, item.getImage());
        h.txt_name.setText(HyUtil.isNoEmpty(item.getGoods_name()) ? item.getGoods_name() : "--");
        h.kv_cishu.getTxtKey().setText(HyUtil.isNoEmpty(item.getGoods_attr()) ? item.getGoods_attr() : "--");
        // A missing price falls back to "￥0.00" and a missing quantity leaves just "X"; for
        // example, quantity "2" shows "X2".
        h.kv_price.getTxtKey().setText(HyUtil.isNoEmpty(item.getGoods_price()) ? item.getGoods_price() : "￥0.00");
        h.kv_price.getTxtValue().setText(HyUtil.isNoEmpty(item.getGoods_numbers()) ? "X" + item.getGoods_numbers() : "X");
        return v;
    }

    class ViewCache {
        private LinearLayout lly_click;

        private ImageView img_back;
        private TextView txt_name;
        private TextView txt_time;
        private KeyValueView kv_cishu;
        private KeyValueView kv_price;

        public ViewCache(View v) {
            // Tagging comes first, so that the view and its cache stay paired whenever the list
            // hands the view back for reuse.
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
