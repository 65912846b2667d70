/*
 * Shows a list of AddressBean entries as recycler rows. createView inflates item_address into an
 * ItemHolder, which looks up its views once. bindViewData then fills the consignee/phone pair,
 * joins four address parts into one line, and marks the default address with a checked icon and a
 * visible label. Clicks on the edit text, delete text or click area go to the adapter's listener
 * with the clicked view's id, so the receiving screen tells the actions apart by id.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.BaseRecyclerAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.KeyValueView;
import com.hy.frame.view.recycler.BaseHolder;
import com.zaltara.milk.Bean.AddressBean;
import com.zaltara.milk.R;

import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<AddressBean> {

    public AddressAdapter(Context context, List<AddressBean> datas) {
        super(context, datas);
    }

    @Override
    protected RecyclerView.ViewHolder createView(ViewGroup parent) {
        return new ItemHolder(inflate(parent, R.layout.item_address));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void bindViewData(RecyclerView.ViewHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        AddressBean bean = getItem(position);
        // An empty consignee or phone shows "--" rather than a blank key or value.
        h.kv_name.getTxtKey().setText(HyUtil.isNoEmpty(bean.getConsignee()) ? bean.getConsignee() : "--");
        h.kv_name.getTxtValue().setText(HyUtil.isNoEmpty(bean.getTel()) ? bean.getTel() : "--");
        // Empty parts become "" but the separating spaces stay; for example, address "A" with the
        // other three parts empty gives "A" followed by three spaces.
        h.txt_addr.setText(String.format("%1$s %2$s %3$s %4$s",
                HyUtil.isNoEmpty(bean.getAddress()) ? bean.getAddress() : "",
                HyUtil.isNoEmpty(bean.getAddress_name()) ? bean.getAddress_name() : "",
                HyUtil.isNoEmpty(bean.getArea()) ? bean.getArea() : "",
                HyUtil.isNoEmpty(bean.getNumber()) ? bean.getNumber() : ""));
        // The flag must be non-null; only "1" marks the default, and any other value, including
        // "0", shows the unchecked state.
        if(bean.getIs_defualt().equals("1")){
            // Both branches set the icon and the label visibility, because a reused holder
            // otherwise keeps the previous row's default marking.
            h.nav_def.setBackground(getContext().getResources().getDrawable(R.mipmap.ico_checktrue));
            h.txt_default.setVisibility(View.VISIBLE);
        }else{
            h.nav_def.setBackground(getContext().getResources().getDrawable(R.mipmap.ico_checkfalse));
            h.txt_default.setVisibility(View.GONE);
        }
    }

    class ItemHolder extends BaseHolder implements View.OnClickListener {
        private KeyValueView kv_name;private ImageView nav_def;
        private TextView txt_addr; private TextView txt_default;
        private TextView txt_edit,txt_del;private LinearLayout lly_click;

        public ItemHolder(View v) {
            super(v);
            kv_name = getView(v, R.id.kv_name);nav_def = getView(v, R.id.nav_def);
            txt_addr = getView(v, R.id.txt_addr);txt_edit = getView(v, R.id.txt_edit);
            txt_del = getView(v, R.id.txt_del);lly_click = getView(v, R.id.lly_click);
            // Only these three views forward clicks; the default label and the address text do
            // not.
            txt_del.setOnClickListener(this);txt_edit.setOnClickListener(this);
            lly_click.setOnClickListener(this);
            txt_default = getView(v, R.id.txt_default);
        }

        @Override
        public void onClick(View v) {
            if (getListener() != null) {
                // The position is read at click time, so it reflects any moves since the row was
                // bound.
                getListener().onViewClick(v.getId(), getItem(getAdapterPosition()), getAdapterPosition());
            }
        }
    }

}
