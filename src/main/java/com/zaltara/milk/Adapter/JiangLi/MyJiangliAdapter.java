/*
 * Adapts JiangliListBean items to RecyclerView rows from item_myjiangli, each showing a user name,
 * a rank name and a count. createView builds an ItemHolder that caches the row's TextViews, and
 * bindViewData fills them for a position from getItem. An empty name or rank becomes "--", while
 * an empty count becomes "0".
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
import com.zaltara.milk.Bean.Jiangli.JiangliListBean;
import com.zaltara.milk.R;

import java.util.List;

public class MyJiangliAdapter extends BaseRecyclerAdapter<JiangliListBean>{

    public MyJiangliAdapter(Context context, List<JiangliListBean> list) {
        super(context, list);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup viewGroup) {
        return new ItemHolder(inflate(viewGroup, R.layout.item_myjiangli));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        JiangliListBean bean = getItem(position);

        h.txt_name.setText(HyUtil.isNoEmpty(bean.getUser_name()) ? bean.getUser_name() : "--");
        h.txt_level.setText(HyUtil.isNoEmpty(bean.getRank_name()) ? bean.getRank_name() : "--");
        // The count is passed to String.format as a String, so the placeholder in
        // R.string.xiajirenshu must accept a string argument such as %s; a %d would throw
        // IllegalFormatConversionException. Falling back to "0" instead of "--" keeps a number in
        // the formatted text.
        h.txt_num.setText(String.format(getContext().getResources().getString(R.string.xiajirenshu),
                HyUtil.isNoEmpty(bean.getCount()) ? bean.getCount() : "0"));

    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {
        private TextView txt_name;
        private TextView txt_num;
        private TextView txt_level;

        public ItemHolder(View view) {
            super(view);
            txt_name = getView(view, R.id.txt_name);
            txt_num = getView(view, R.id.txt_num);
            txt_level = getView(view, R.id.txt_level);
        }

        @Override
        public void onClick(View v) {
            if(getListener() != null){
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
