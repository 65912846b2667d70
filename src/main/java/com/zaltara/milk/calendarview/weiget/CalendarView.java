/*
 * Month grid for choosing several days, built from plain views. The constructor lays out a week
 * header and six rows of seven TextView cells once; showMonth refills them for the month in
 * current and tags each day cell with a DateBean. The setters only store ranges, the first month
 * and the chosen set, so init must run after them to draw anything. lastMonth and nextMonth step
 * current inside startMonth..endMonth and redraw. A tap toggles its day in chosen, redraws that
 * cell and reports it, while days outside enableStart..enableEnd stay grey and ignore taps.
 */
package com.zaltara.milk.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltara.milk.R;
import com.zaltara.milk.calendarview.bean.DateBean;
import com.zaltara.milk.calendarview.listener.OnMultiChooseListener;
import com.zaltara.milk.calendarview.listener.OnPagerChangeListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month calendar with multiple choice: a week header over a grid of day cells. Tapping a day in
 * the selectable range toggles it and reports it; lastMonth/nextMonth page within the month range.
 * Dates are dot-separated: months "2018.5", days "2018.5.12".
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {
    /**
     * The week starts on Sunday, matching the column offset that showMonth computes from
     * DAY_OF_WEEK.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six weeks fit every month: 31 days starting in the last column need 6 + 31 = 37 cells.
     */
    private static final int ROWS = 6;
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    /**
     * Row-major order: cell r * 7 + c is row r, column c.
     */
    private final TextView[] cells = new TextView[ROWS * 7];
    private final LinearLayout[] rows = new LinearLayout[ROWS];
    private final int chosenColor;

    /**
     * Paging range and the shown month as {year, month}.
     */
    private int[] startMonth = {1900, 1};
    private int[] endMonth = {2100, 12};
    private int[] current;
    /**
     * Selectable days as yyyymmdd numbers; days outside are shown grey and can't be chosen.
     */
    private int enableStart = 0;
    /**
     * The defaults 0 and Integer.MAX_VALUE leave every day selectable until setDisableStartEndDate
     * narrows them.
     */
    private int enableEnd = Integer.MAX_VALUE;
    /**
     * Chosen days as "y.m.d" keys.
     */
    private final Set<String> chosen = new HashSet<>();

    private OnMultiChooseListener onMultiChooseListener;
    private OnPagerChangeListener onPagerChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        chosenColor = context.getResources().getColor(R.color.btncolor);

        LinearLayout header = new LinearLayout(context);
        for (String w : WEEK) {
            TextView tv = newCell(context, (int) (36 * density));
            tv.setText(w);
            tv.setTextColor(0xFF999999);
            header.addView(tv);
        }
        addView(header);
        for (int r = 0; r < ROWS; r++) {
            rows[r] = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                TextView tv = newCell(context, (int) (44 * density));
                tv.setOnClickListener(this);
                cells[r * 7 + c] = tv;
                rows[r].addView(tv);
            }
            addView(rows[r]);
        }
    }

    private TextView newCell(Context context, int height) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        // Zero width with weight 1 shares each row's width equally among the seven cells.
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
        return tv;
    }

    /**
     * Months "yyyy.M" that lastMonth/nextMonth may reach.
     */
    public CalendarView setStartEndDate(String start, String end) {
        startMonth = parse(start);
        endMonth = parse(end);
        return this;
    }

    /**
     * Days "yyyy.M.d" from start to end (inclusive) can be chosen; all others are disabled.
     */
    public CalendarView setDisableStartEndDate(String start, String end) {
        enableStart = dayNumber(parse(start));
        enableEnd = dayNumber(parse(end));
        return this;
    }

    /**
     * Month "yyyy.M" shown first.
     */
    public CalendarView setInitDate(String date) {
        current = parse(date);
        return this;
    }

    /**
     * Days "yyyy.M.d" shown as chosen at the start.
     */
    public CalendarView setMultiDate(List<String> dates) {
        chosen.clear();
        if (dates != null) {
            for (String d : dates) {
                int[] day = parse(d);
                // Keys are built from parsed numbers, so "yyyy.05.09" and "yyyy.5.9" map to the
                // same entry.
                chosen.add(key(day[0], day[1], day[2]));
            }
        }
        return this;
    }

    /**
     * Shows the first month; call after the setters.
     */
    public void init() {
        if (current == null) {
            // With no first month set, today's month is shown; Calendar counts months from 0,
            // hence + 1.
            Calendar c = Calendar.getInstance();
            current = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
        }
        showMonth();
    }

    public void setOnMultiChooseListener(OnMultiChooseListener onMultiChooseListener) {
        this.onMultiChooseListener = onMultiChooseListener;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener onPagerChangeListener) {
        this.onPagerChangeListener = onPagerChangeListener;
    }

    public void lastMonth() {
        // Months are compared as year * 12 + month, so the step stops at startMonth even across a
        // year boundary.
        if (current == null || monthNumber(current) <= monthNumber(startMonth)) {
            return;
        }
        current = current[1] == 1 ? new int[]{current[0] - 1, 12} : new int[]{current[0], current[1] - 1};
        onMonthChanged();
    }

    public void nextMonth() {
        if (current == null || monthNumber(current) >= monthNumber(endMonth)) {
            return;
        }
        current = current[1] == 12 ? new int[]{current[0] + 1, 1} : new int[]{current[0], current[1] + 1};
        onMonthChanged();
    }

    private void onMonthChanged() {
        showMonth();
        if (onPagerChangeListener != null) {
            // The listener gets a fresh {year, month} array, not current itself.
            onPagerChangeListener.onPagerChanged(new int[]{current[0], current[1]});
        }
    }

    private void showMonth() {
        Calendar c = Calendar.getInstance();
        // clear resets every field, including the time that getInstance filled in, so only the
        // given date is set; Calendar months are 0-based.
        c.clear();
        c.set(current[0], current[1] - 1, 1);
        // Column of day 1: a month starting on a Tuesday gives DAY_OF_WEEK 3 minus SUNDAY 1, so
        // cell 2 shows day 1.
        int first = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            // Cell i shows day i - first + 1; cells before day 1 or after the last day are left
            // blank.
            int day = i - first + 1;
            if (day < 1 || day > days) {
                cell.setText("");
                // A null tag makes onClick ignore the blank cell.
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            DateBean bean = new DateBean();
            bean.setSolar(current[0], current[1], day);
            cell.setText(String.valueOf(day));
            cell.setTag(bean);
            bindCell(cell, bean);
        }
        for (int r = 0; r < ROWS; r++) {
            // Only rows holding a day are shown. With first 2 and 31 days, 33 cells are used, so
            // rows 0 to 4 show and row 5 is gone.
            rows[r].setVisibility(r * 7 < first + days ? VISIBLE : GONE);
        }
    }

    private void bindCell(TextView cell, DateBean bean) {
        int[] d = bean.getSolar();
        // A chosen day keeps the filled circle even when it lies outside the selectable range.
        if (chosen.contains(key(d[0], d[1], d[2]))) {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(chosenColor);
            cell.setBackground(bg);
            cell.setTextColor(Color.WHITE);
        } else {
            cell.setBackgroundColor(Color.TRANSPARENT);
            cell.setTextColor(isEnabled(d) ? COLOR_TEXT : COLOR_DISABLED);
        }
    }

    private boolean isEnabled(int[] d) {
        // yyyymmdd numbers order like dates because month and day each fit in two digits; month 5,
        // day 12 adds 0512 to year * 10000.
        int n = dayNumber(d);
        return n >= enableStart && n <= enableEnd;
    }

    @Override
    public void onClick(View v) {
        DateBean bean = (DateBean) v.getTag();
        if (bean == null || !isEnabled(bean.getSolar())) {
            return;
        }
        int[] d = bean.getSolar();
        String key = key(d[0], d[1], d[2]);
        // checked is true when this tap added the day and false when it removed it.
        boolean checked = !chosen.contains(key);
        if (checked) {
            chosen.add(key);
        } else {
            chosen.remove(key);
        }
        bindCell((TextView) v, bean);
        if (onMultiChooseListener != null) {
            onMultiChooseListener.onMultiChoose(v, bean, checked);
        }
    }

    /**
     * Parses "yyyy.M" or "yyyy.M.d"; a day past the month's end rolls into the next month.
     */
    private static int[] parse(String date) {
        // split takes a regex, so the dot is escaped. Fewer than two parts throws
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String[] parts = date.split("\\.");
        int year = Integer.parseInt(parts[0].trim());
        int month = Integer.parseInt(parts[1].trim());
        if (parts.length < 3) {
            return new int[]{year, month};
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        // The lenient Calendar rolls overflow forward: day 30 of a 28-day month comes back as day
        // 2 of the next month.
        c.set(year, month - 1, Integer.parseInt(parts[2].trim()));
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    private static int monthNumber(int[] m) {
        return m[0] * 12 + m[1];
    }

    private static int dayNumber(int[] d) {
        return d[0] * 10000 + d[1] * 100 + d[2];
    }

    private static String key(int year, int month, int day) {
        return year + "." + month + "." + day;
    }
}
