/*
 * Lists search strings in an AdapterView, one text view per row from item_search, and shows "--"
 * when a string is empty. Views are inflated only when no recycled one is offered, and ViewCache
 * keeps the looked-up text view in the row's tag for reuse. The text view itself, not the whole
 * row, is registered for clicks with the row position through the base adapter.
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
import com.zaltara.milk.Bean.SearchBean;
import com.zaltara.milk.R;

import java.util.List;

public class SearchAdapter extends MyBaseAdapter<SearchBean> {
    public SearchAdapter(Context context, List<SearchBean> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if(v==null){
            v=inflate(R.layout.item_search);
            new ViewCache(v);
        }
        ViewCache h= (ViewCache) v.getTag();
        SearchBean b = getItem(position);
        h.txt_search.setText(HyUtil.isNoEmpty(b.getSearch())?b.getSearch():"--");
        // Registered again on every call, so a recycled view reports the position it now shows
        // rather than the one it was first bound to.
        setOnClickListener(h.txt_search, position);

        return v;
    }

    class ViewCache {
        private TextView txt_search;

        public ViewCache(View v) {
            v.setTag(this);
            txt_search=getView(v,R.id.txt_search);
        }
    }
}
