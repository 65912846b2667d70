/*
 * Callback receiving the newly shown calendar page's date as an int array.
 */
package com.zaltara.milk.calendarview.listener;

public interface OnPagerChangeListener {

    void onPagerChanged(int[] date);

}
