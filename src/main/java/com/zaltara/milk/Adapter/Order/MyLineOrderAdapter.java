/*
 * Binds a list of MyorderResultBean orders into item_order rows of a RecyclerView. Each row shows
 * the order number through the order_num format string, the total amount and the status. Each row
 * also holds a nested MyListview of the order's goods, filled by MyOrderListAdapter. A tap on a
 * nested goods row goes to the OrderListener as the pair (order position, goods position). The
 * three action buttons are hidden on every bind, so their shared click handler only matters if
 * other code makes them visible.
 */
package com.zaltara.milk.Adapter.Order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.Order.MyOrder.MyorderResultBean;
import com.zaltara.milk.Bean.Order.MyOrder.Myorder_good;
import com.zaltara.milk.Intreface.OrderListener;
import com.zaltara.milk.R;
import com.zaltara.milk.View.MyListview;

import java.util.List;

public class MyLineOrderAdapter extends BaseRecyclerAdapter<MyorderResultBean> {
    /**
     * Receives taps on nested goods rows; it is read inside the item click listener built in
     * bindViewData.
     */
    private OrderListener orderlistener;
    private boolean daixiandan;

    public void setDaixiandan(boolean daixiandan) {
        this.daixiandan = daixiandan;
    }

    /**
     * Must be set before any goods row is tapped, because the item click listener calls it
     * directly.
     */
    public void setOrderlistener(OrderListener orderlistener) {
        this.orderlistener = orderlistener;
    }

    public MyLineOrderAdapter(Context context, List<MyorderResultBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        // Every row uses the same item_order layout; the holder looks up its child views once here
        // rather than on each bind.
        return new ItemHolder(inflate(parent, R.layout.item_order));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder h = (ItemHolder) holder;
        MyorderResultBean item = getItem(position);
        // The order number goes into the key text of this view through the order_num format
        // string; "--" is substituted when HyUtil.isNoEmpty reports the serial as empty. The
        // status text goes into the value text of the same view further down.
        h.kv_oredrnumstatus.getTxtKey().setText(String.format(getContext().getResources().getString(R.string.order_num), HyUtil.isNoEmpty(item.getOrder_sn()) ? item.getOrder_sn() : "--"));
        h.kv_totalmoney.getTxtValue().setText(HyUtil.isNoEmpty(item.getOrder_amount()) ? item.getOrder_amount() : "--");
        List<Myorder_good> datas = item.get_goods();
        MyOrderListAdapter adapter = null;
        if (adapter == null) {
            // A MyOrderListAdapter over this order's goods list is attached to the nested list on
            // each bind.
            adapter = new MyOrderListAdapter(getContext(), datas);
            h.my_list.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
        // The listener is replaced on every bind, so a recycled holder reports the order it
        // currently shows. position is the outer order row and positions is the tapped goods row
        // inside it; for example, the third goods line of the second order gives OrderClick(1, 2).
        h.my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                orderlistener.OrderClick(position, positions);
            }
        });
        h.kv_oredrnumstatus.getTxtValue().setText( item.getStatus());
        // All three action buttons are hidden for every order here, so this list offers no
        // per-status actions as MyOrderAdapter does.
        h.txt_left.setVisibility(View.GONE);
        h.txt_right.setVisibility(View.GONE);
        h.txt_mid.setVisibility(View.GONE);
    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {

        private KeyValueView kv_oredrnumstatus;
        private KeyValueView kv_cishu;
        private KeyValueView kv_price;
        private KeyValueView kv_cancletime;
        private KeyValueView kv_totalmoney;
        private ImageView img_pic;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_content;
        private TextView txt_right;
        private TextView txt_left;
        private TextView txt_mid;
        private LinearLayout lly_btn;
        private MyListview my_list;

        public ItemHolder(View v) {
            super(v);
            kv_oredrnumstatus = getView(v, R.id.kv_oredrnumstatus);
            kv_cishu = getView(v, R.id.kv_cishu);
            kv_price = getView(v, R.id.kv_price);
            kv_cancletime = getView(v, R.id.kv_cancletime);
            kv_totalmoney = getView(v, R.id.kv_totalmoney);
            img_pic = getView(v, R.id.img_pic);
            txt_name = getView(v, R.id.txt_name);
            txt_time = getView(v, R.id.txt_time);
            txt_content = getView(v, R.id.txt_content);
            txt_right = getView(v, R.id.txt_right);
            txt_left = getView(v, R.id.txt_left);
            txt_mid = getView(v, R.id.txt_mid);
            // The three buttons share one handler, which tells them apart only by view id.
            txt_right.setOnClickListener(this);
            txt_mid.setOnClickListener(this);
            txt_left.setOnClickListener(this);
            lly_btn = getView(v, R.id.lly_btn);
            my_list = getView(v, R.id.my_list);

        }

        @Override
        public void onClick(View v) {
            // Forwards the clicked view's id, the order under this holder and its adapter position
            // to the listener from getListener(); with no listener set, the tap is ignored.
            if (getListener() != null) {
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

}
