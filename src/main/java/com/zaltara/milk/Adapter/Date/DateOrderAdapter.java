/*
 * Supplies rows for a list of BaseBean items by inflating item_ordernote once per new row and
 * attaching a ViewCache that holds its time and content TextViews. getView returns the view
 * without writing any item data into it, so each row shows only what the layout itself defines.
 */
package com.zaltara.milk.Adapter.Date;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.zaltara.milk.Bean.BaseBean.BaseBean;
import com.zaltara.milk.R;

import java.util.List;

public class DateOrderAdapter extends MyBaseAdapter<BaseBean> {

    public DateOrderAdapter(Context context, List<BaseBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_ordernote);
            new ViewCache(convertView);
        }

        convertView.getTag();

        return convertView;
    }

    class ViewCache {
        private TextView txt_time, txt_content;

        public ViewCache(View v) {
            // The holder is stored as the view's tag as soon as it is created.
            v.setTag(this);
            txt_time = getView(v, R.id.txt_time);
            txt_content = getView(v, R.id.txt_content);

        }
    }
}
