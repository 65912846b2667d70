/*
 * Holds one calendar day as a year, month and day, always set together into a fresh array.
 */
package com.zaltara.milk.calendarview.bean;

/**
 * One day of the calendar.
 */
public class DateBean {
    /**
     * {year, month, day}, month counted from 1.
     */
    private int[] solar;

    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }
}
