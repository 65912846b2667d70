/*
 * Shows one row per Date_logBean with its time and content text, and replaces either one with "--"
 * when it is empty. The item_datelog layout is inflated only when no row is recycled, and its two
 * TextViews are cached in a ViewCache stored as the view tag. Both texts are rewritten on every
 * bind, so a recycled row never shows an earlier entry.
 */
package com.zaltara.milk.Adapter.Date;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.DateBean.Date_logBean;
import com.zaltara.milk.R;

import java.util.List;

public class DateLogAdapter extends MyBaseAdapter<Date_logBean> {

    public DateLogAdapter(Context context, List<Date_logBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_datelog);
            new ViewCache(convertView);
        }

        ViewCache holder = (ViewCache) convertView.getTag();
        Date_logBean bean = getItem(position);

        holder.txt_time.setText(HyUtil.isNoEmpty(bean.getAdd_time()) ? bean.getAdd_time() : "--");
        holder.txt_content.setText(HyUtil.isNoEmpty(bean.getContent()) ? bean.getContent() : "--");


        return convertView;
    }

    class ViewCache {
        private TextView txt_time, txt_content;

        public ViewCache(View v) {
            // Setting the tag here lets getView fetch this holder from any recycled row without
            // another view lookup.
            v.setTag(this);
            txt_time = getView(v, R.id.txt_time);
            txt_content = getView(v, R.id.txt_content);

        }
    }
}
