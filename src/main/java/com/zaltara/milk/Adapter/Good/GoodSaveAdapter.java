/*
 * Drives a RecyclerView of saved goods. Each SaveListBean row shows its image, the nested goods'
 * name and price, and a check control whose selected state mirrors isSave(). The edit flag decides
 * whether that check control is visible; because the flag is read during binding, a change shows
 * only on rows bound after setEdit. Clicks on the row container or on the check control go to the
 * base adapter's listener with the view id, the item and the adapter position, so the caller can
 * tell a row tap from a check tap.
 */
package com.zaltara.milk.Adapter.Good;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.NavView;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.GoodBean.Save.SaveListBean;
import com.zaltara.milk.Bean.GoodBean.Save.SaveListGoodBean;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class GoodSaveAdapter extends BaseRecyclerAdapter<SaveListBean> {

    private boolean edit;

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public GoodSaveAdapter(Context context, List<SaveListBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_goodssave));
    }

    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        SaveListBean bean = getItem(position);

        // The image comes from the outer bean, so it is set even when getGoods() is null.
        ComUtil.displayImage(getContext(), h.img_pic, bean.getDefault_image());

        // Name, price, selection and check visibility are bound only when the nested goods object
        // exists.
        if (bean.getGoods() != null) {
            SaveListGoodBean goodBean = bean.getGoods();
            h.txt_name.setText(HyUtil.isNoEmpty(goodBean.getGoods_name()) ? goodBean.getGoods_name() : "--");
            h.txt_price.setText(HyUtil.isNoEmpty(goodBean.getPrice()) ? goodBean.getPrice() : "--");
            h.nav_check.setSelected(bean.isSave());
            if(edit){
                h.nav_check.setVisibility(View.VISIBLE);
            }else{
                h.nav_check.setVisibility(View.GONE);
            }
        }



    }

    class ItemHolder extends BaseHolder implements View.OnClickListener  {

        private LinearLayout lly_click;
        private NavView nav_check;
        private ImageView img_pic;
        private TextView txt_name, txt_guige, txt_price;

        public ItemHolder(View v) {
            super(v);

            lly_click = getView(v, R.id.lly_click);
            nav_check = getView(v, R.id.nav_check);
            img_pic = getView(v, R.id.img_pic);
            txt_name = getView(v, R.id.txt_name);
            txt_guige = getView(v, R.id.txt_guige);
            txt_price = getView(v, R.id.txt_price);


            lly_click.setOnClickListener(this);
            nav_check.setOnClickListener(this);
        }

        /**
         * The position is read at click time rather than captured at bind time, so it follows
         * items that have moved since the row was bound.
         */
        @Override
        public void onClick(View v) {
            if(getListener() != null) {
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }
}
