/*
 * Recycler adapter over BaseBean rows that inflates item_lurudata. The holder looks up its name,
 * address and time views once and makes the whole row clickable. The click goes to the adapter's
 * listener with the item and position. Binding fetches the item by position and writes nothing to
 * the views.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.BaseBean.BaseBean;
import com.zaltara.milk.R;

import java.util.List;

public class HasluruDataAdapter extends BaseRecyclerAdapter<BaseBean> {

    public HasluruDataAdapter(Context context, List<BaseBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_lurudata));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        getItem(position);
    }

    class ItemHolder extends BaseHolder implements View.OnClickListener  {
        private KeyValueView kv_name;
        private TextView txt_addr;private TextView txt_time;

        public ItemHolder(View v) {
            super(v);
            kv_name = getView(v, R.id.kv_name);
            txt_addr = getView(v, R.id.txt_addr);
            txt_time = getView(v, R.id.txt_time);
            // The listener is on the row root, so the id passed to onViewClick is the root view's
            // id, not a child's.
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
