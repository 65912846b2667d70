/*
 * Lists AreaBean entries in recycler rows, each with the area name and a status label. Status "0"
 * shows 未开通 (not opened) in gray, and any other status shows 已开通 (opened) in green. Only the name
 * text forwards clicks, through the adapter's listener with the item and position.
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
import com.zaltara.milk.Bean.AreaBean;
import com.zaltara.milk.R;

import java.util.List;

public class LocalAreaAdapter extends BaseRecyclerAdapter<AreaBean> {

    public LocalAreaAdapter(Context context, List<AreaBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_localarea));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        AreaBean bean = getItem(position);
        // An empty name shows a blank rather than "--".
        h.txt_area.setText(HyUtil.isNoEmpty(bean.getName())?bean.getName():"");
        // The status must be non-null; only "0" counts as not opened, so values such as "1" or "2"
        // both show the opened state.
        if(bean.getStatus().equals("0")){
            h.txt_status.setText("未开通");
            // Text and color are set in both branches because a reused holder keeps the previous
            // row's color.
            h.txt_status.setTextColor(getContext().getResources().getColor(R.color.divider_gray));
        }else{
            h.txt_status.setText("已开通");
            h.txt_status.setTextColor(getContext().getResources().getColor(R.color.green));
        }
    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {
        private TextView txt_area,txt_status;

        public ItemHolder(View v) {
            super(v);
            txt_area = getView(v, R.id.txt_area);
            // The status label has no click listener, so taps there are not reported.
            txt_area.setOnClickListener(this);
            txt_status = getView(v,R.id.txt_status);
        }

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
