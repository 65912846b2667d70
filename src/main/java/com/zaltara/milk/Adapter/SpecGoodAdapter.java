/*
 * Lists product specifications, each row showing a price and a line made of the goods name and two
 * spec values. Rows come from item_spec, and ViewCache is kept in the row tag so recycled views
 * skip the lookups. Only the goods-line text view is registered for clicks, with the row position,
 * through the base adapter.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.DateBean.DateSpecBean;
import com.zaltara.milk.R;

import java.util.List;

public class SpecGoodAdapter extends MyBaseAdapter<DateSpecBean> {

    public SpecGoodAdapter(Context context, List<DateSpecBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if(v==null){
            v=inflate(R.layout.item_spec);
            new ViewCache(v);
        }
        ViewCache h= (ViewCache) v.getTag();
        DateSpecBean b = getItem(position);
        // Example: a sale price of "99" shows "￥99", and an empty one shows "￥0.00".
        h.txt_price.setText(HyUtil.isNoEmpty(b.getSale_price())?"￥"+b.getSale_price():"￥0.00");
        // Positional arguments fill name, spec 1 and spec 2 in order; name "Milk", spec "1L" and
        // an empty second spec give "Milk 1L --".
        h.txt_good.setText(String.format("%1$s %2$s %3$s"
                ,HyUtil.isNoEmpty(b.getGoods_name())?b.getGoods_name():"--"
                ,HyUtil.isNoEmpty(b.getSpec_1())?b.getSpec_1():"--"
                ,HyUtil.isNoEmpty(b.getSpec_2())?b.getSpec_2():"--"
                )
        );
            // Registered again on every bind so a recycled row reports the position it now shows.
            setOnClickListener(h.txt_good,position);
        return v;
    }

    class ViewCache {
        private TextView txt_good;
        private TextView txt_price;

        public ViewCache(View v) {
            v.setTag(this);
            txt_good=getView(v,R.id.txt_good);
            txt_price=getView(v,R.id.txt_price);
        }
    }
}
