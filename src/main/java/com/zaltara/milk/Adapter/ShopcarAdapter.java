/*
 * Shows cart items as swipeable list rows with an image, name, specification, price, quantity and
 * check mark. Each row's SwipeListLayout reports open and close changes to a
 * MyOnSlipStatusListener, which uses the set passed to setSets so that opening one row closes the
 * others recorded as open. Tapping a row's delete view closes its swipe and then calls the
 * ClickListener with the position. The container, minus and plus areas go through the base
 * adapter's click registration instead. setSets and setListener should run before rows are shown,
 * because swipe callbacks and delete taps use both fields directly.
 */
package com.zaltara.milk.Adapter;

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
import com.zaltara.milk.Bean.Cart.CartGoodBean;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.SwipeListLayout;

import java.util.List;
import java.util.Set;

public class ShopcarAdapter extends MyBaseAdapter<CartGoodBean>
{
    private ClickListener listener;

    /**
     * The caller's own set is stored by reference and is not copied; it holds the swipe layouts
     * recorded as open.
     */
    private Set<SwipeListLayout> sets;

    public void setSets(Set<SwipeListLayout> sets) {
        this.sets = sets;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public ShopcarAdapter(Context context, List<CartGoodBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View v, ViewGroup group) {
        if (v == null) {
            v = inflate(R.layout.item_shopcar);
            new ViewCache(v);
        }
        // Final so the anonymous delete listener below can reach this row's views.
        final ViewCache h = (ViewCache) v.getTag();
        CartGoodBean b = getItem(position);
        ComUtil.displayImage(getContext(), h.img_pic, b.getGoods_image());
        h.txt_name.setText(HyUtil.isNoEmpty(b.getGoods_name()) ? b.getGoods_name() : "--");
        h.kv_guige.getTxtValue().setText(HyUtil.isNoEmpty(b.getSpecification()) ? b.getSpecification() : "--");
        h.kv_price.getTxtKey().setText(HyUtil.isNoEmpty(b.getPrice()) ? b.getPrice() : "--");
        // Price goes into the key part and the quantity into the value part; a quantity of "3"
        // renders as "x3", and an empty one as "x--".
        h.kv_price.getTxtValue().setText(String.format("x%s", HyUtil.isNoEmpty(b.getQuantity()) ? b.getQuantity() : "--"));

        // A new status listener is created on each bind, wrapping the swipe layout of this row.
        h.swip_lay.setOnSwipeStatusListener(new MyOnSlipStatusListener(h.swip_lay));
        // The position is captured at bind time; because the listener is re-created each time
        // getView runs, it reports the position the row currently shows.
        h.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is shut before the callback runs, so its swipe layout is closed before
                // the caller acts on the delete.
                h.swip_lay.setStatus(SwipeListLayout.Status.Close, true);
                listener.Click(position);
            }
        });
        // Any value other than "0" shows the check as selected.
        h.img_check.setSelected(!b.getIs_shipping().equals("0"));
        setOnClickListener(h.lly_click, position);
        setOnClickListener(h.lly_jian, position);
        setOnClickListener(h.lly_jia, position);
        // The count falls back to "1" here, while the quantity on the price line above falls back
        // to "--".
        h.txt_num.setText(HyUtil.isNoEmpty(b.getQuantity()) ? b.getQuantity() : "1");
        return v;
    }

    /**
     * Callback for the delete action; it receives the position of the row whose delete view was
     * tapped.
     */
    public interface ClickListener
    {
        void Click(int position);

    }
    /**
     * Links one row's swipe layout to the set of open layouts shared by all rows.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener
    {
        private SwipeListLayout slipListLayout;
        public MyOnSlipStatusListener(SwipeListLayout slipListLayout)
        {
            this.slipListLayout = slipListLayout;
        }
        @Override
        public void onStatusChanged(SwipeListLayout.Status status)
        {
            // On open, every layout already recorded is closed and removed, and then this one is
            // added. For example, with the set {A}, opening B closes A and leaves {B}.
            if (status == SwipeListLayout.Status.Open)
            {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0)
                {
                    for (SwipeListLayout s : sets)
                    {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else
            {
                // Closing a layout that was never recorded leaves the set unchanged.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation()
        {

        }

        @Override
        public void onStartOpenAnimation()
        {

        }
    }
    /**
     * Caches the child-view lookups for one inflated cart row and is stored as that row's tag.
     */
    class ViewCache {
        private ImageView img_check;
        private ImageView img_pic;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_delete;
        private KeyValueView kv_guige;
        private KeyValueView kv_price;
        private SwipeListLayout swip_lay;
        private LinearLayout lly_click;
        private TextView txt_num;
        private LinearLayout lly_jian;
        private LinearLayout lly_jia;

        public ViewCache(View v) {
            v.setTag(this);
            img_check = getView(v, R.id.img_check);
            img_pic = getView(v, R.id.img_pic);
            txt_name = getView(v, R.id.txt_name);
            txt_time = getView(v, R.id.txt_time);
            txt_delete = getView(v, R.id.txt_delete);
            kv_guige = getView(v, R.id.kv_guige);
            kv_price = getView(v, R.id.kv_price);
            swip_lay = getView(v, R.id.swip_lay);
            lly_click = getView(v, R.id.lly_click);
            txt_num = getView(v, R.id.txt_num);
            lly_jian = getView(v, R.id.lly_jian);
            lly_jia = getView(v, R.id.lly_jia);
            txt_num = getView(v, R.id.txt_num);
        }
    }
}
