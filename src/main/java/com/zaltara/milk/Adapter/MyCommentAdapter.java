/*
 * Binds a list of comment records to RecyclerView rows built from the item_comment layout.
 * createView inflates one row and wraps it in ItemHolder, which looks up the rating bar, avatar
 * and three text views once. bindViewData then fills those views for the record at a position,
 * putting placeholder text in place of any empty field. A tap on a row goes to the base adapter's
 * listener, if one is set, together with that row's record and adapter position.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.GoodBean.MyCommentResultBean;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.RatingBar;

import java.util.List;

public class MyCommentAdapter extends BaseRecyclerAdapter<MyCommentResultBean> {

    public MyCommentAdapter(Context context, List<MyCommentResultBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_comment));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        MyCommentResultBean b = getItem(position);
        // An empty score falls back to "0" so parseFloat always gets a number; a non-empty score
        // that is not numeric text still makes parseFloat throw NumberFormatException.
        h.ratingBar.setStar(Float.parseFloat(HyUtil.isNoEmpty(b.getScore()) ? b.getScore() : "0"));
        // The bar is marked non-clickable on every bind, so it only displays the score.
        h.ratingBar.setClickable(false);
        ComUtil.displayHead(getContext(), h.imghead, b.getHead());
        h.txt_name.setText(HyUtil.isNoEmpty(b.getUser_name()) ? b.getUser_name() : "未知用户");
        h.txt_time.setText(HyUtil.isNoEmpty(b.getEvaluation_time()) ? b.getEvaluation_time() : "--");
        h.txt_content.setText(HyUtil.isNoEmpty(b.getComment()) ? b.getComment() : "--");

    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {
       private RatingBar ratingBar;
        private ImageView imghead;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_content;
        public ItemHolder(View v) {
            super(v);
            // The whole row view is the click target, so the id that onClick passes to onViewClick
            // is the row view's id.
            v.setOnClickListener(this);
            ratingBar=getView(v,R.id.rb);
            imghead=getView(v,R.id.img_head);
            txt_name=getView(v,R.id.txt_name);
            txt_time=getView(v,R.id.txt_time);
            txt_content=getView(v,R.id.txt_content);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens rather than captured at bind time, so the
            // reported record follows any insertions or removals made since binding.
            if (getListener() != null)
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
        }

    }

}
