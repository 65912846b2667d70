/*
 * Fills grid cells from item_searchgrid with a product's image, name and price, one GoodBeanInfo
 * per position. Cells are inflated only when no recycled view is passed in, and ViewCache keeps
 * the looked-up views in the cell's tag. Clicks are registered on the lly_click container through
 * the base adapter, with the position re-bound on each call.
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
import com.zaltara.milk.Bean.GoodBean.GoodBeanInfo;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import java.util.List;

public class SearchGoodAdapter extends MyBaseAdapter<GoodBeanInfo> {

    /**
     * Field initializers run after super(context, datas) returns, so getContext is called only
     * once the base constructor has run; the value is the screen width in pixels at construction.
     */
    private int width =getContext().getResources().getDisplayMetrics().widthPixels;

    public SearchGoodAdapter(Context context, List<GoodBeanInfo> datas) {
        super(context, datas);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View v, ViewGroup group) {
        if(v==null){
            v=inflate( R.layout.item_searchgrid);
            new ViewCache(v);
        }
        ViewCache h= (ViewCache) v.getTag();
        GoodBeanInfo b = getItem(position);
      ComUtil.displayImage(getContext(),h.img_pic,b.getDefault_image());
        h.txt_name.setText(HyUtil.isNoEmpty(b.getGoods_name())?b.getGoods_name():"--");
        // The price is shown as stored, and only the empty fallback carries a currency sign;
        // SpecGoodAdapter instead adds the sign to every price.
        h.txt_price.setText(HyUtil.isNoEmpty(b.getPrice())?b.getPrice():"￥0.00");
        setOnClickListener(h.lly_click,position);
        return v;
    }

    class ViewCache  {
        private ImageView img_pic;
        private TextView txt_name;
        private TextView txt_price;
        private LinearLayout lly_click;

        public ViewCache(View v) {
            v.setTag(this);
           img_pic= getView(v,R.id.img_pic);
         txt_name= getView(v,R.id.txt_name);
         txt_price= getView(v,R.id.txt_price);
            lly_click= getView(v,R.id.lly_click);

        }
    }
}
