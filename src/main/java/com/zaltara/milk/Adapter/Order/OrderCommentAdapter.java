/*
 * Lists order goods for reviewing in item_ordercomment rows: picture, name, attribute, price, and
 * a review button whose label and colour follow the evaluation status. Both the whole row
 * (lly_click) and the button (txt_grab) report taps through getListener() with the tapped view's
 * id, so the receiver separates opening the item from reviewing it by that id.
 */
package com.zaltara.milk.Adapter.Order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.GoodBean.Comment.CommentListbean;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class OrderCommentAdapter extends BaseRecyclerAdapter<CommentListbean> {
    public OrderCommentAdapter(Context context, List<CommentListbean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_ordercomment));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        CommentListbean item = getItem(position);
        ComUtil.displayImage(getContext(), h.imgpic, item.getDefault_image());
        // Name, attribute and price each fall back to "--" when HyUtil.isNoEmpty reports them
        // empty.
        h.txtname.setText(HyUtil.isNoEmpty(item.getGoods_name()) ? item.getGoods_name() : "--");
        h.txt_status.setText(HyUtil.isNoEmpty(item.getGoods_attr()) ? item.getGoods_attr() : "--");
        h.txt_price.setText(HyUtil.isNoEmpty(item.getGoods_price()) ? item.getGoods_price() : "--");
        // Only "1" counts as reviewed and is shown in green; any other value, such as "0", gives
        // the red review label. Both branches set text and colour, so a recycled holder never
        // keeps the previous row's look.
        if (item.getEvaluation_status().equals("1")) {
            h.txt_grab.setText("已评论");
            h.txt_grab.setBackgroundColor(getContext().getResources().getColor(R.color.green));
        } else {
            h.txt_grab.setText("评论");
            h.txt_grab.setBackgroundColor(getContext().getResources().getColor(R.color.red));
        }

    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {

        private ImageView imgpic;
        private TextView txtname;
        private TextView txt_status;
        private TextView txt_price;
        private TextView txt_grab;
        private LinearLayout lly_click;

        public ItemHolder(View v) {
            super(v);
            imgpic = getView(v, R.id.img_pic);
            txtname = getView(v, R.id.txt_name);
            txt_status = getView(v, R.id.txt_status);
            txt_price = getView(v, R.id.txt_price);
            txt_grab = getView(v, R.id.txt_grab);
            // The button and the whole row share this handler; their different ids tell the
            // receiver which was tapped.
            txt_grab.setOnClickListener(this);
            lly_click = getView(v, R.id.lly_click);
            lly_click.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the view id, the item under this holder and its adapter position to the
            // listener from getListener(), and ignores the tap when none is set.
            if (getListener() != null) {
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

}
