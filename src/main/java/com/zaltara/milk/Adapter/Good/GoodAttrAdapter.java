/*
 * Lists attributes as key/value rows, one GoodAttr per row, showing attr_name and value, with "--"
 * standing in for an empty one. A row view is inflated only when none is recycled. Its ViewCache,
 * stored in the view tag, supplies the two TextViews that are overwritten on each bind.
 */
package com.zaltara.milk.Adapter.Good;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.GoodBean.GoodAttr;
import com.zaltara.milk.R;

import java.util.List;

public class GoodAttrAdapter extends MyBaseAdapter<GoodAttr> {

    public GoodAttrAdapter(Context context, List<GoodAttr> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = inflate(R.layout.item_gooddetailattr);
            new ViewCache(convertView);
        }

        ViewCache holder = (ViewCache) convertView.getTag();

        GoodAttr bean = getItem(position);


        // Both sides are always written, so a recycled row whose new value is empty shows "--"
        // rather than the previous attribute's text.
        holder.txt_key.setText(HyUtil.isNoEmpty(bean.getAttr_name()) ? bean.getAttr_name() : "--");
        holder.txt_value.setText(HyUtil.isNoEmpty(bean.getValue()) ? bean.getValue() : "--");


        return convertView;
    }

    class ViewCache{
        private TextView txt_key, txt_value;

        public ViewCache(View v) {
            v.setTag(this);
            txt_key = getView(v, R.id.txt_key);
            txt_value = getView(v, R.id.txt_value);

        }
    }
}
