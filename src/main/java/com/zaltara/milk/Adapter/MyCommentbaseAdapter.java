/*
 * Renders the same comment records as MyCommentAdapter, but for an AdapterView through the base
 * adapter's getView contract. A row is inflated only when no recycled view is passed in. ViewCache
 * then looks up the row's child views once and stores itself as the view's tag, so later calls
 * with that recycled view reuse the lookups. Every call refills every field, using placeholders
 * for empty ones.
 */
package com.zaltara.milk.Adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.frame.adapter.MyBaseAdapter;
import com.hy.frame.util.HyUtil;
import com.zaltara.milk.Bean.GoodBean.MyCommentResultBean;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.View.RatingBar;

import java.util.List;

public class MyCommentbaseAdapter extends MyBaseAdapter<MyCommentResultBean>{
    public MyCommentbaseAdapter(Context context, List<MyCommentResultBean> datas) {
        super(context, datas);
    }

    /**
     * Marks getView as needing API level 21, so lint warns about calls from code that runs on
     * lower levels.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if(v==null){
            v=inflate(R.layout.item_comment);
            // The constructor tags v with the new cache, which is why the getTag cast below works
            // for new and recycled rows alike and no local variable is kept.
            new ViewCache(v);
        }
        ViewCache h= (ViewCache) v.getTag();
        MyCommentResultBean b = getItem(position);

        // Same empty-score fallback as the recycler version; text that is present but not numeric
        // still makes parseFloat throw.
        h.ratingBar.setStar(Float.parseFloat(HyUtil.isNoEmpty(b.getScore()) ? b.getScore() : "0"));
        h.ratingBar.setClickable(false);
        ComUtil.displayHead(getContext(), h.imghead, b.getHead());
        h.txt_name.setText(HyUtil.isNoEmpty(b.getUser_name()) ? b.getUser_name() : "未知用户");
        h.txt_time.setText(HyUtil.isNoEmpty(b.getEvaluation_time()) ? b.getEvaluation_time() : "--");
        h.txt_content.setText(HyUtil.isNoEmpty(b.getComment()) ? b.getComment() : "--");
        return v;
    }

    class ViewCache {
    private RatingBar ratingBar;
        private ImageView imghead;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_content;
        public ViewCache(View v) {
            v.setTag(this);
            ratingBar=getView(v,R.id.rb);
            imghead=getView(v,R.id.img_head);
            txt_name=getView(v,R.id.txt_name);
            txt_time=getView(v,R.id.txt_time);
            txt_content=getView(v,R.id.txt_content);

    }

    }
}
