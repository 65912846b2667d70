/*
 * Shows money records in a RecyclerView, each row with a description, a time, a signed amount and,
 * for some records, an approval status. The amount comes from the total field when setType was
 * last given "jiangli" and from the price field otherwise, so setType has to run before rows are
 * bound or re-bound. The sign field sets both the amount's prefix and its color: "+" shows green
 * and any other sign shows red. Rows whose type field is "2" show the status text, and all other
 * rows hide it.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.Money.MoneyListBean;
import com.zaltara.milk.R;

import java.util.List;

public class RechangeDetailAdapter extends BaseRecyclerAdapter<MoneyListBean> {

    /**
     * Starts empty, so until setType is called every row is bound through the price branch.
     */
    private  String type="";

    public void setType(String type) {
        this.type = type;
    }

    public RechangeDetailAdapter(Context context, List<MoneyListBean> datas) {
        super(context, datas);

    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_rechargedetail));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h= (ItemHolder) holder;
        MoneyListBean b =getItem(position);
        h.txt_rechargway.setText(HyUtil.isNoEmpty(b.getContent()) ? b.getContent() : "--");
        h.txt_time.setText(HyUtil.isNoEmpty(b.getAdd_time()) ? b.getAdd_time() : "--");
        if(type.equals("jiangli")){
            // Example: sign "+" and total "12.50" show "+12.50"; an empty total shows "0.00" with
            // no sign.
            h.txt_money.setText(HyUtil.isNoEmpty(b.getTotal()) ? b.getSign()+b.getTotal() : "0.00");
        }else
        h.txt_money.setText(HyUtil.isNoEmpty(b.getPrice()) ? b.getSign()+b.getPrice() : "0.00");
        // The color is set on every bind because a recycled holder keeps the color of the row it
        // showed before.
        if(b.getSign().equals("+")) {
            h.txt_money.setTextColor(getContext().getResources().getColor(R.color.green));
        }else {
            h.txt_money.setTextColor(getContext().getResources().getColor(R.color.red));
        }
        //状态 0 申请中 1已通过 2被拒绝
        if (b.getType().equals("2")){
         // Visibility is reset on every bind for the same reason. A status other than "0", "1" or
         // "2" sets no text, so the view keeps whatever text it held before.
         h.txt_status.setVisibility(View.VISIBLE);
        if(b.getStatus().equals("0")){
            h.txt_status.setText("申请中");
        }else if(b.getStatus().equals("1")){
            h.txt_status.setText("已通过");
        }else if(b.getStatus().equals("2")){
            h.txt_status.setText("被拒绝");
        }

    }else
        h.txt_status.setVisibility(View.GONE);

    }
    /**
     * Holds the four text views of one inflated row so that binding does not look them up again.
     */
    class    ItemHolder extends BaseHolder implements View.OnClickListener{
        private TextView txt_money;
        private TextView txt_time;
        private TextView txt_rechargway;
        private TextView txt_status;

        public ItemHolder(View v) {
            super(v);
            txt_money=getView(v,R.id.txt_money);
            txt_time=getView(v,R.id.txt_time);
            txt_rechargway=getView(v,R.id.txt_rechargway);
            txt_status=getView(v,R.id.txt_status);
        }

        @Override
        public void onClick(View v) {
            if(getListener()!=null)
                getListener().onViewClick(v.getId(),getItem(getAdapterPosition()),getAdapterPosition());
        }
    }

}
