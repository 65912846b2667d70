/*
 * Callback that binds a day cell's View to its DateBean and returns an array of TextViews.
 */
package com.zaltara.milk.calendarview.listener;

import android.view.View;
import android.widget.TextView;

import com.zaltara.milk.calendarview.bean.DateBean;

public interface CalendarViewAdapter {
    TextView[] convertView(View view, DateBean date);
}
