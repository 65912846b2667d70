/*
 * Parses and formats "yyyy-MM-dd" strings with SimpleDateFormat and Calendar, and builds the
 * Sunday-first month grid for DateMonthAdapter. getMonth also records the selected cell in a
 * static field. getSelectPosition answers only for the last month built, and a later getMonth
 * overwrites it.
 */
package com.zaltara.milk.Util.Date.utils;

import com.zaltara.milk.Util.Date.bean.DateEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具, on "yyyy-MM-dd" dates.
 */
public class DataUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    /**
     * Grid index of the selected day in the month last built by getMonth.
     */
    private static int selectPosition = -1;

    /**
     * 当前日期
     */
    public static String getCurrDate(String pattern) {
        // Formats the current moment in the device's default time zone; Locale.CHINA fixes the
        // digits and names used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * The same day moved by months (the day is clamped to the month's end), e.g.
     * ("2024-01-31", 1) gives "2024-02-29".
     */
    public static String getSomeMonthDay(String date, int months) {
        Calendar c = toCalendar(date);
        c.add(Calendar.MONTH, months);
        return format(c.getTime(), PATTERN);
    }

    /**
     * The month grid of date's month, Sunday first: blank cells before the 1st and after the last
     * day fill whole weeks. statuses[i] is the status of day i+1. date becomes the selected cell.
     */
    public static List<DateEntity> getMonth(String date, List<String> statuses) {
        List<DateEntity> list = new ArrayList<DateEntity>();
        Calendar c = toCalendar(date);
        // The selected day is read before the calendar is moved to the 1st.
        int selectDay = c.get(Calendar.DAY_OF_MONTH);
        String today = getCurrDate(PATTERN);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.SUNDAY is 1, so this counts the blank cells before the 1st: a month starting on
        // a Wednesday (DAY_OF_WEEK 4) gets 3.
        int blank = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Length of this month, e.g. 29 for February 2024.
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < blank; i++) {
            list.add(new DateEntity());
        }
        // Reset before the loop, which always sets it again because the selected day lies in this
        // month.
        selectPosition = -1;
        for (int d = 1; d <= days; d++) {
            c.set(Calendar.DAY_OF_MONTH, d);
            DateEntity entity = new DateEntity();
            entity.date = format(c.getTime(), PATTERN);
            entity.day = d;
            entity.isToday = entity.date.equals(today);
            // A statuses list shorter than the month leaves the later days' status null; extra
            // entries are ignored.
            if (statuses != null && d <= statuses.size())
                entity.status = statuses.get(d - 1);
            // list.size() includes the blanks, so the position is blank + d - 1.
            if (d == selectDay)
                selectPosition = list.size();
            list.add(entity);
        }
        // Pads the end to whole weeks: 3 blanks plus 31 days make 34 cells, padded to 35.
        while (list.size() % 7 != 0) {
            list.add(new DateEntity());
        }
        return list;
    }

    public static int getSelectPosition() {
        return selectPosition;
    }

    /**
     * A "yyyy-MM-dd" date in another pattern, e.g. "yyyy-MM".
     */
    public static String formatDate(String date, String pattern) {
        return format(toCalendar(date).getTime(), pattern);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Calendar toCalendar(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            // An unparseable date is only logged. The calendar keeps the current time, so callers
            // get today's month instead of an error.
            e.printStackTrace();
        }
        return c;
    }
}
