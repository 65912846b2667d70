/*
 * Recycler adapter for MessageBean rows built from item_msg. Each bind shows the content and time,
 * using "--" when empty. When the message carries an order, the row also fills and shows the
 * address line, order number and consignee/phone pair. Otherwise it hides those three views. The
 * whole row is clickable and forwards the item and position to the adapter's listener.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.Message.MessageBean;
import com.zaltara.milk.Bean.Message.MessageOrderBean;
import com.zaltara.milk.R;

import java.util.List;

public class MsgAdapter extends BaseRecyclerAdapter<MessageBean> {

    public MsgAdapter(Context context, List<MessageBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_msg));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        MessageBean bean = getItem(position);
        h.txt_status.setText(HyUtil.isNoEmpty(bean.getContent()) ? bean.getContent() : "--");
        h.txt_time.setText(HyUtil.isNoEmpty(bean.getAdd_time()) ? bean.getAdd_time() : "--");
        // Both branches set visibility because holders are reused; a row without an order shown in
        // a holder last used for an order would otherwise keep the stale order details.
        if (bean.getOrder() != null) {
            MessageOrderBean orderBean = bean.getOrder();
            // Same joining as the address list: empty parts become "" while the spaces between
            // them remain.
            h.txt_addr.setText(String.format("%1$s %2$s %3$s %4$s",
                    HyUtil.isNoEmpty(orderBean.getAddress()) ? orderBean.getAddress() : "",
                    HyUtil.isNoEmpty(orderBean.getAddress_name()) ? orderBean.getAddress_name() : "",
                    HyUtil.isNoEmpty(orderBean.getArea()) ? orderBean.getArea() : "",
                    HyUtil.isNoEmpty(orderBean.getNumber()) ? orderBean.getNumber() : ""));
            // The prefix 订单号: means "order number:". The argument is never empty (at least "--"),
            // so the width of 1 in %1s adds no padding.
            h.txt_ordernum.setText(String.format("订单号:%1s", HyUtil.isNoEmpty(orderBean.getOrder_sn()) ?
                    orderBean.getOrder_sn() : "--"));
            h.kv_name.getTxtKey().setText(HyUtil.isNoEmpty(orderBean.getConsignee()) ? orderBean.getConsignee() : "--");
            h.kv_name.getTxtValue().setText(HyUtil.isNoEmpty(orderBean.getTel()) ? orderBean.getTel() : "--");
            // These three views are made visible explicitly so that rows hidden by the else branch
            // reappear when reused for a message with an order.
            h.txt_addr.setVisibility(View.VISIBLE);
            h.txt_ordernum.setVisibility(View.VISIBLE);
            h.kv_name.setVisibility(View.VISIBLE);
        } else {
            h.txt_addr.setVisibility(View.GONE);
            h.txt_ordernum.setVisibility(View.GONE);
            h.kv_name.setVisibility(View.GONE);
        }
    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {
        private TextView txt_status;
        private TextView txt_time;
        private KeyValueView kv_name;
        private TextView txt_addr;
        private TextView txt_ordernum;


        public ItemHolder(View v) {
            super(v);
            txt_status = getView(v, R.id.txt_status);
            txt_time = getView(v, R.id.txt_time);
            kv_name = getView(v, R.id.kv_name);
            txt_addr = getView(v, R.id.txt_addr);
            txt_ordernum = getView(v, R.id.txt_ordernum);
            // The click is on the row root, so onViewClick receives the root view's id.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
