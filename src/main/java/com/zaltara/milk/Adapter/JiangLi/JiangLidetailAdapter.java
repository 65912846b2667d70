/*
 * Adapts a list of JiangliDetailListBean items to RecyclerView rows built from item_jianglidetail,
 * showing each item's user name, add time and money as text. createView builds an ItemHolder,
 * which looks up its three TextViews once. bindViewData then fills them for a position from
 * getItem. A field that HyUtil.isNoEmpty rejects is shown as "--".
 */
package com.zaltara.milk.Adapter.JiangLi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.Jiangli.JiangliDetailListBean;
import com.zaltara.milk.R;

import java.util.List;

public class JiangLidetailAdapter extends BaseRecyclerAdapter<JiangliDetailListBean>{

    public JiangLidetailAdapter(Context context, List<JiangliDetailListBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup viewGroup) {
        return new ItemHolder(inflate(viewGroup, R.layout.item_jianglidetail));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        // createView returns only ItemHolder instances, and this cast relies on that.
        ItemHolder h = (ItemHolder) holder;
        JiangliDetailListBean bean = getItem(position);

        h.txt_name.setText(HyUtil.isNoEmpty(bean.getUser_name()) ? bean.getUser_name() : "--");
        h.txt_time.setText(HyUtil.isNoEmpty(bean.getAdd_time()) ? bean.getAdd_time() : "--");
        h.txt_money.setText(HyUtil.isNoEmpty(bean.getMoney()) ? bean.getMoney() : "--");

    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_money;

        public ItemHolder(View view) {
            super(view);
            txt_name = getView(view, R.id.txt_name);
            txt_time = getView(view, R.id.txt_time);
            txt_money = getView(view, R.id.txt_money);

        }

        /**
         * Reports the clicked view's id, the bound item and its adapter position to the base
         * adapter's listener, and does nothing when no listener is set.
         */
        @Override
        public void onClick(View v) {
            if(getListener() != null){
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
