/*
 * Renders the cells from DataUtils.getMonth as month grid items: padding cells come out blank, and
 * day cells show the number and a status label. One position can be marked as selected. setData
 * replaces the whole list and setSelectedPosition moves the highlight and redraws. Rows are
 * recycled through a ViewCache kept in each item view's tag.
 */
package com.zaltara.milk.Util.Date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltara.milk.R;
import com.zaltara.milk.Util.Date.bean.DateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 月历格子: the day number, the day's delivery status under it, the selected day on a filled circle.
 */
public class DateMonthAdapter extends BaseAdapter {

    /**
     * Shared colour for the selected circle and for today's number.
     */
    private static final int THEME = 0xFF2FA8E1;

    private Context context;
    private List<DateEntity> datas = new ArrayList<DateEntity>();
    /**
     * -1 means no selection; any position outside the grid has the same effect because no cell
     * matches it.
     */
    private int selectedPosition = -1;

    public DateMonthAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DateEntity> datas) {
        // null becomes an empty list so getCount never fails. Nothing is redrawn here, so callers
        // must follow with notifyDataSetChanged or setSelectedPosition.
        this.datas = datas == null ? new ArrayList<DateEntity>() : datas;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewCache h;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.util_item_date_month, parent, false);
            h = new ViewCache(v);
        } else {
            // A recycled row already carries its ViewCache in the tag, set by the ViewCache
            // constructor.
            h = (ViewCache) v.getTag();
        }
        DateEntity entity = datas.get(position);
        // Padding cells clear text and background explicitly, because the recycled view may still
        // show another day's circle and label.
        if (entity.day == 0) {
            h.txt_day.setText("");
            h.txt_day.setBackgroundDrawable(null);
            h.txt_status.setText("");
            return v;
        }
        h.txt_day.setText(String.valueOf(entity.day));
        // Positions count the leading blank cells too, which is how getSelectPosition returns
        // them.
        if (position == selectedPosition) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(THEME);
            h.txt_day.setBackgroundDrawable(circle);
            h.txt_day.setTextColor(Color.WHITE);
        } else {
            h.txt_day.setBackgroundDrawable(null);
            // Today gets the theme colour only when it is not selected; on the selected circle the
            // text is white.
            h.txt_day.setTextColor(entity.isToday ? THEME : 0xFF333333);
        }
        h.txt_status.setText(label(entity.status));
        // Pending and delivered days are green; every other status, and no status at all, is grey.
        h.txt_status.setTextColor("0".equals(entity.status) || "1".equals(entity.status) ? 0xFF4CAF50 : 0xFF999999);
        return v;
    }

    /**
     * Status codes as in the day list: 0 可操作, 1 已送达, 2 已收货, 3 已取消, 5 已修改, 6 已暂停.
     */
    private static String label(String status) {
        if (status == null || status.length() == 0)
            return "";
        switch (status) {
            case "0":
                return "待配送";
            case "1":
                return "已送达";
            case "2":
                return "已收货";
            case "3":
                return "已取消";
            case "5":
                return "已修改";
            case "6":
                return "已暂停";
            default:
                // Any other non-empty code falls back to this generic label.
                return "配送";
        }
    }

    private class ViewCache {
        private TextView txt_day, txt_status;

        private ViewCache(View v) {
            txt_day = v.findViewById(R.id.util_date_day);
            txt_status = v.findViewById(R.id.util_date_status);
            v.setTag(this);
        }
    }
}
