/*
 * Callback for a single day chosen on the calendar, given its view and DateBean.
 */
package com.zaltara.milk.calendarview.listener;

import android.view.View;

import com.zaltara.milk.calendarview.bean.DateBean;

/**
 * custom date onclick listener
 */

public interface OnSingleChooseListener {

    void onSingleChoose(View view, DateBean date);

}
