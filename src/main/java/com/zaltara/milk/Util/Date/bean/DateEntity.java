/*
 * Holds one cell of the month grid built by DataUtils.getMonth and drawn by DateMonthAdapter.
 */
package com.zaltara.milk.Util.Date.bean;

/**
 * 日历格子: date is "yyyy-MM-dd", or empty for a padding cell.
 */
public class DateEntity {

    public String date = "";
    /**
     * 几号, 0 for a padding cell
     */
    public int day;
    /**
     * that day's delivery status from MYDATE, null when there is none
     */
    public String status;
    public boolean isToday;
}
