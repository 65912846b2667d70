/*
 * Same multi-day calendar picker as the ordering screen, but it hands the choice back to the
 * caller instead of placing an order. initView computes the date bounds without needing any launch
 * extras. initData configures the CalendarView and tracks ticks in chosenDays and dayindex.
 * Clicking commit returns RESULT_OK with the comma-separated days and their count, then finishes.
 * Other results reach the caller only through the default cancel path.
 */
package com.zaltara.milk.calendarview.calendarviewtest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.calendarview.bean.DateBean;
import com.zaltara.milk.calendarview.listener.OnMultiChooseListener;
import com.zaltara.milk.calendarview.listener.OnPagerChangeListener;
import com.zaltara.milk.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Registered")
public class MultiChooseMoreActivity extends BaseActivity {

    private CalendarView calendarView;
    private TextView title;
    private Button btn_commit;
    private String year;
    private String year_1;
    private String month;
    private String day, day_1;
    /**
     * Chosen days as "year.month.day," entries in tick order, each ending in a comma, e.g.
     * "2024.5.12,2024.5.14,".
     */
    String chosenDays = "";
    private TextView txt_selectday;
    /**
     * Number of chosen days, kept in step with chosenDays.
     */
    private int dayindex;

    @Override
    public int initLayoutId() {
        return R.layout.activity_multi_choose;
    }

    @Override
    public void initView() {
        initHeaderBack(R.string.tab_calselect,0);
        title = getView(R.id.title);
        calendarView = getView(R.id.calendar);
        Calendar c = Calendar.getInstance();
        year = String.valueOf(c.get(Calendar.YEAR));
        year_1 = String.valueOf(c.get(Calendar.YEAR) + 2);
        month = String.valueOf(c.get(Calendar.MONTH) + 1);
        // Days from two days after today can be chosen, for two years: on 10 May 2024 from day
        // "2024.5.12" to day_1 "2026.5.12". Calendar rolls the month and year over at their ends.
        c.add(Calendar.DAY_OF_MONTH, 2);
        day = c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.YEAR, 2);
        day_1 = c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
        btn_commit = getViewAndClick(R.id.btn_commit);
        txt_selectday = getView(R.id.txt_selectday);
    }

    @Override
    public void initData() {
        List<String> list = new ArrayList<>();
        // Pages run from the current month to the same month two years later, open on the current
        // month and start with nothing selected.
        calendarView.setStartEndDate(year + "." + month, year_1 + "." + month)
                .setDisableStartEndDate(day, day_1)
                .setInitDate(year + "." + month)
                .setMultiDate(list)//picker date
                .init();
        title.setText(year + "年" + month + "月");
        calendarView.setOnMultiChooseListener(new OnMultiChooseListener() {
            @Override
            public void onMultiChoose(View view, DateBean date, boolean checked) {
                // Builds an entry in chosenDays' format, e.g. solar values 2024, 5, 12 give
                // "2024.5.12,".
                String s = date.getSolar()[0] + "." + date.getSolar()[1]+"."+date.getSolar()[2]+",";
                if (checked){
                    dayindex++;
                    chosenDays +=s;
                }else{
                    // A deselected day's entry is cut out of chosenDays wherever it appears.
                    chosenDays = chosenDays.replace(s, "");
                    dayindex--;
                }
                txt_selectday.setText(dayindex+"");
                // Commit is shown only while at least one day is chosen, so chosenDays is never
                // empty when it is clicked.
                if (dayindex>=1){
                    btn_commit.setVisibility(View.VISIBLE);
                }else{
                    btn_commit.setVisibility(View.GONE);
                }
            }
        });
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Keeps the title in the year年month月 format, with date[0] as the year and date[1]
                // as the month.
                title.setText(date[0] + "年" + date[1] + "月");
            }
        });
    }



    /**
     * Moves the calendar back one month; the View argument is not used.
     */
    public void lastMonth(View view) {
        calendarView.lastMonth();
    }

    /**
     * Moves the calendar forward one month; the View argument is not used.
     */
    public void nextMonth(View view) {
        calendarView.nextMonth();
    }

    @Override
    public void requestData() {

    }

    @Override
    public void updateUI() {

    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // Removes the trailing comma, so "2024.5.12,2024.5.14," is returned as
                // "2024.5.12,2024.5.14".
                String days = chosenDays.substring(0, chosenDays.length() - 1);
                Intent intent = new Intent();
                // C_FLAG holds the day list as a String and C_FLAG2 the day count as an int, e.g.
                // 2 for the example above.
                intent.putExtra("C_FLAG", days);
                intent.putExtra("C_FLAG2", dayindex);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

}
