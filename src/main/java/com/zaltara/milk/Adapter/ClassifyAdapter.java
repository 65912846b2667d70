/*
 * Grid adapter over ChildBean2 items using the item_type_grid layout. A new convert view gets a
 * ViewCache that stores itself as the view's tag, so recycled views skip the lookups. Each bind
 * loads the image through ComUtil and shows the name, or "--" when empty. It then registers the
 * click area with the base class, passing the current position.
 */
package com.zaltara.milk.Adapter;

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
import com.zaltara.milk.Bean.GroupBean.ChildBean2;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class ClassifyAdapter extends MyBaseAdapter<ChildBean2> {

    public ClassifyAdapter(Context context, List<ChildBean2> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if (v == null) {
            v = inflate(R.layout.item_type_grid);
            // The cache is reached only through the tag set in its constructor, which the next
            // line reads back for new and recycled views alike.
            new ViewCache(v);
        }
        ViewCache h = (ViewCache) v.getTag();
        ChildBean2 bean = getItem(position);
        ComUtil.displayImage(getContext(),h.img_pic,bean.getImage());
        h.txt_classfy.setText(HyUtil.isNoEmpty(bean.getName()) ? bean.getName() : "--");
        // Called on every bind, recycled views included, so the registered position matches the
        // row now shown.
        setOnClickListener(h.lly_click, position);
        return v;
    }

    class ViewCache {
        private ImageView img_pic;
        private TextView txt_classfy;private LinearLayout lly_click;

        public ViewCache(View v) {
            v.setTag(this);
            img_pic = getView(v, R.id.img_pic);
            txt_classfy = getView(v, R.id.txt_classfy);
            lly_click = getView(v,R.id.lly_click);
        }
    }
}
