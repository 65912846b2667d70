/*
 * Fills list rows from Date_resultBean items. Each row shows the goods name with two spec values,
 * a sale price, and a status label with a colour. A row is inflated once and its child views are
 * cached in a ViewCache kept in the view tag, so recycled rows skip the lookups. getView then
 * rewrites the label text, the price, the status text and the status colour in every branch, so a
 * recycled row keeps none of the previous item's values. Row clicks go through the base adapter's
 * click handling with the row position.
 */
package com.zaltara.milk.Adapter.Date;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.hy.frame.view.KeyValueView;
import com.zaltara.milk.Bean.DateBean.Date_resultBean;
import com.zaltara.milk.R;

import java.util.List;

public class DateAdapter extends MyBaseAdapter<Date_resultBean> {

    public DateAdapter(Context context, List<Date_resultBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; the ViewCache constructor stores itself as the tag, so the
        // getTag cast below works for new and recycled views alike.
        if (convertView == null) {
            convertView = inflate(R.layout.item_datepeitong);
            new ViewCache(convertView);
        }
        ViewCache holder = (ViewCache) convertView.getTag();
        Date_resultBean bean = getItem(position);

        // Every row, recycled or new, gets a click listener bound to its own position.
        setOnClickListener(holder.lly_click, position);
        if (bean.get_spec() != null) {
            // Each empty part becomes "--" so the three slots stay in place; for example, name
            // "Milk", spec_1 "1L" and an empty spec_2 give "Milk 1L --".
            holder.kv_good.getTxtKey().setText(String.format("%1$s %2$s %3$s",
                    HyUtil.isNoEmpty(bean.getGoods_name()) ? bean.getGoods_name() : "--",
                    HyUtil.isNoEmpty(bean.get_spec().getSpec_1()) ? bean.get_spec().getSpec_1() : "--",
                    HyUtil.isNoEmpty(bean.get_spec().getSpec_2()) ? bean.get_spec().getSpec_2() : "--"));

            holder.txt_price.setText(HyUtil.isNoEmpty(bean.get_spec().getSale_price()) ? "\uffe5" + bean.get_spec().getSale_price() : "\uffe50.00");

        } else {
            // Without a spec the row shows the goods name with "--" for the spec and no price, not
            // what a recycled row held.
            holder.kv_good.getTxtKey().setText((HyUtil.isNoEmpty(bean.getGoods_name()) ? bean.getGoods_name() : "--") + " -- --");
            holder.txt_price.setText("\uffe50.00");
        }


        // Codes 1, 2, 3, 5 and 6 each get their own label; any other code, including "0" and "4",
        // falls through to the default label in the last branch.
        if (bean.getStatus().equals("1")) {
            holder.txt_status.setText("配送员已送达，等待收货");
        } else if (bean.getStatus().equals("2")) {
            holder.txt_status.setText("已确认收货");
        } else if (bean.getStatus().equals("3")) {
            holder.txt_status.setText("已取消");
        } else if (bean.getStatus().equals("5")) {
            holder.txt_status.setText("商品已修改");
        } else if (bean.getStatus().equals("6")) {
            holder.txt_status.setText("已暂停");
        } else {
            holder.txt_status.setText("可操作");
        }
        // Colour is chosen separately from the label, and only "0" is green, so a code such as "4"
        // shows the default label in red.
        if (bean.getStatus().equals("0")) {
            holder.txt_status.setTextColor(getContext().getResources().getColor(R.color.green));
        } else {
            holder.txt_status.setTextColor(getContext().getResources().getColor(R.color.red));
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once per inflated row and reused on every later bind
     * of that view.
     */
    class ViewCache {
        private KeyValueView kv_good;
        private ImageView img_pic;
        private LinearLayout lly_click;
        private TextView txt_status,txt_price;

        public ViewCache(View v) {
            v.setTag(this);

            kv_good = getView(v, R.id.kv_good);
            img_pic = getView(v, R.id.img_pic);
            lly_click = getView(v, R.id.lly_click);
            txt_status = getView(v, R.id.txt_status);
            txt_price = getView(v, R.id.txt_price);
        }
    }
}
