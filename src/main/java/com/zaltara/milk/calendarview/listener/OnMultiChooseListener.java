/*
 * Callback for a day tapped in multi-choose mode, given its view, its DateBean and whether it is
 * now checked.
 */
package com.zaltara.milk.calendarview.listener;

import android.view.View;

import com.zaltara.milk.calendarview.bean.DateBean;

/**
 * custom date onclick listener
 */

public interface OnMultiChooseListener {

    void onMultiChoose(View view, DateBean date, boolean checked);

}
