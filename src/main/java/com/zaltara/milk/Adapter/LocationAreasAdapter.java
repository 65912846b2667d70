/*
 * ListView-style adapter over AreaBean using the same item_localarea layout. It reuses convert
 * views through a ViewCache kept in the tag. The area name is shown only when the status is not
 * "0"; rows with status "0" remain in the list with the name hidden. The status view is looked up
 * but never filled. The name registers its click with the base class, passing the position.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.AreaBean;
import com.zaltara.milk.R;

import java.util.List;

public class LocationAreasAdapter extends MyBaseAdapter<AreaBean> {

    public LocationAreasAdapter(Context context, List<AreaBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if (v == null) {
            v = inflate(R.layout.item_localarea);
            new ViewCache(v);
        }
        ViewCache h = (ViewCache) v.getTag();
        AreaBean bean = getItem(position);
        h.txt_area.setText(HyUtil.isNoEmpty(bean.getName())?bean.getName():"");
        // Visibility is set in both branches because a recycled view keeps its last visibility;
        // the status must be non-null.
        if(bean.getStatus().equals("0")){
            h.txt_area.setVisibility(View.GONE);
        }else{
            h.txt_area.setVisibility(View.VISIBLE);
        }
        setOnClickListener(h.txt_area, position);
        return v;
    }

    class ViewCache {
        private TextView txt_area,txt_status;

        public ViewCache(View v) {
            v.setTag(this);
            txt_area = getView(v, R.id.txt_area);
            txt_status = getView(v,R.id.txt_status);
        }
    }
}
