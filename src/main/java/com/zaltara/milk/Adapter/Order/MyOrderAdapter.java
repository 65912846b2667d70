/*
 * Binds orders into item_order rows the same way MyLineOrderAdapter does, and also chooses the
 * labels and visibility of the left, middle and right action buttons. That choice depends on the
 * order's status code, the daixiandan flag, the flow type and the seller status. Goods in each
 * order come through a nested MyOrderListAdapter, and their taps reach the OrderListener as (order
 * position, goods position). Taps on the action buttons go instead to the listener from
 * getListener() with the button's id. Since txt_right carries a different label per status, the
 * receiver must combine that id with the order's status to know which action was meant.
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

public class MyOrderAdapter extends BaseRecyclerAdapter<MyorderResultBean> {
    private OrderListener orderlistener;
    /**
     * Set through setDaixiandan; when true, the status 20 branch hides the cancel button whatever
     * the flow type or seller status.
     */
    private boolean daixiandan;

    public void setDaixiandan(boolean daixiandan) {
        this.daixiandan = daixiandan;
    }

    /**
     * Must be called before a nested goods row is tapped, since the item click listener uses it
     * directly.
     */
    public void setOrderlistener(OrderListener orderlistener) {
        this.orderlistener = orderlistener;
    }

    public MyOrderAdapter(Context context, List<MyorderResultBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_order));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder h = (ItemHolder) holder;
        MyorderResultBean item = getItem(position);
        // The order number is shown through the order_num format, with "--" when HyUtil.isNoEmpty
        // reports it empty; the total amount uses the same fallback.
        h.kv_oredrnumstatus.getTxtKey().setText(String.format(getContext().getResources().getString(R.string.order_num), HyUtil.isNoEmpty(item.getOrder_sn()) ? item.getOrder_sn() : "--"));
        h.kv_totalmoney.getTxtValue().setText(HyUtil.isNoEmpty(item.getOrder_amount()) ? item.getOrder_amount() : "--");
        List<Myorder_good> datas = item.get_goods();
        MyOrderListAdapter adapter = null;
        if (adapter == null) {
            adapter = new MyOrderListAdapter(getContext(), datas);
            h.my_list.setAdapter(adapter);
        } else {
            adapter.refresh(datas);
        }
        h.my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                // position is the order row captured from bindViewData and positions is the goods
                // row tapped inside it.
                orderlistener.OrderClick(position, positions);
            }
        });
        h.kv_oredrnumstatus.getTxtValue().setText(item.getStatus());

        //11 提交订单（待付款）
        //20 制作中(已付款，等待送货)
        //30  已送货
        //40 已签收
        if (item.getOrder_status().equals("11")) {
            // Status 11 labels the middle button as cancel and the right one as pay; the left
            // stays hidden, and the right and middle end up visible.
            h.txt_mid.setText("取消订单");
            h.txt_right.setText("去付款");
            h.txt_left.setVisibility(View.GONE);
            h.txt_right.setVisibility(View.VISIBLE);
            if (daixiandan) {
                h.txt_mid.setVisibility(View.VISIBLE);
            } else {
                if (item.getFlow_type().equals("5")) {
                    h.txt_mid.setVisibility(View.VISIBLE);

                } else {
                    h.txt_mid.setVisibility(View.VISIBLE);

                }
            }

        } else if (item.getOrder_status().equals("20")) {
            // Status 20 uses only the right button, relabelled as cancel. It is hidden in
            // daixiandan lists and for flow type "5" orders whose seller status is "1", and shown
            // otherwise. For example, flow type "5", seller status "0" and daixiandan false leave
            // cancel visible.
            h.txt_right.setText("取消订单");
            h.txt_mid.setVisibility(View.GONE);
            h.txt_left.setVisibility(View.GONE);
            if (daixiandan) {
                h.txt_right.setVisibility(View.GONE);
            } else {
                //流向
                if (item.getFlow_type().equals("5")) {
                    //买赠  行批是否同意
                    if (item.getSeller_status().equals("1")) {
                        //行批同意 自己不能取消
                        h.txt_right.setVisibility(View.GONE);

                    } else {
                        h.txt_right.setVisibility(View.VISIBLE);
                    }

                } else {
                    h.txt_right.setVisibility(View.VISIBLE);

                }

            }
        } else if (item.getOrder_status().equals("30")) {
            // Status 30 shows only the right button, relabelled to confirm receipt.
            h.txt_right.setText("确认收货");
            h.txt_left.setVisibility(View.GONE);
            h.txt_right.setVisibility(View.VISIBLE);
            h.txt_mid.setVisibility(View.GONE);

        } else if (item.getOrder_status().equals("40")) {
            // Status 40, like status 0 below, hides every button, leaving only the order and goods
            // display.
            h.txt_left.setVisibility(View.GONE);
            h.txt_right.setVisibility(View.GONE);
            h.txt_mid.setVisibility(View.GONE);

        } else if (item.getOrder_status().equals("0")) {
            // Status codes other than 11, 20, 30, 40 and 0 reach no branch, so a recycled holder
            // keeps the button labels and visibility left by the order it showed before.
            h.txt_left.setVisibility(View.GONE);
            h.txt_right.setVisibility(View.GONE);
            h.txt_mid.setVisibility(View.GONE);

        }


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
            // One handler serves all three buttons; the receiver distinguishes them by id.
            txt_right.setOnClickListener(this);
            txt_mid.setOnClickListener(this);
            txt_left.setOnClickListener(this);
            lly_btn = getView(v, R.id.lly_btn);
            my_list = getView(v, R.id.my_list);

        }

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                // Passes the button id, this holder's order and its adapter position on; the tap
                // is dropped when getListener() returns null.
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

}
