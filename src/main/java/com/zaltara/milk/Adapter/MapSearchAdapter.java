/*
 * ListView-style adapter for MapSearchBean results. It reuses item_mapsearch views through a
 * ViewCache stored in the tag, and shows city, district and key joined by single spaces. It
 * registers no click handling of its own.
 */
package com.zaltara.milk.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.MapSearchBean;
import com.zaltara.milk.R;

import java.util.List;

public class MapSearchAdapter extends MyBaseAdapter<MapSearchBean> {

    public MapSearchAdapter(Context context, List<MapSearchBean> datas) {
        super(context, datas);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if (v == null) {
            v = inflate(R.layout.item_mapsearch);
            new ViewCache(v);
        }
        ViewCache h = (ViewCache) v.getTag();
        MapSearchBean bean = getItem(position);
        // Empty parts become "" but keep their separators; city "X", empty district and key "Y"
        // give "X  Y", with two spaces.
        h.txt_area.setText(String.format("%1$s %2$s %3$s",
                HyUtil.isNoEmpty(bean.getCity()) ? bean.getCity() : "",
                HyUtil.isNoEmpty(bean.getDistrict()) ? bean.getDistrict() : "",
                HyUtil.isNoEmpty(bean.getKey()) ? bean.getKey() : ""));
        return v;
    }

    class ViewCache {
        private TextView txt_area;

        public ViewCache(View v) {
            v.setTag(this);
            txt_area = getView(v, R.id.txt_area);
        }
    }
}
