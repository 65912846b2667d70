/*
 * Screen where the user ticks several calendar days and then places an order for them. initView
 * reads the order fields from the launch bundle, closing the screen if any is missing, and
 * computes the date bounds. initData configures the CalendarView, whose multi-choose callback
 * keeps chosenDays, dayindex, the counter text and the commit button's visibility in step.
 * Clicking commit strips the trailing comma and posts an ORDERBUY request. On success the day list
 * and the C_FLAG value read at start are passed on to PayGooddetailActivity.
 */
package com.zaltara.milk.calendarview.calendarviewtest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hy.frame.bean.ResultInfo;
import com.hy.http.AjaxParams;
import com.zaltara.milk.Common.BaseActivity;
import com.zaltara.milk.R;
import com.zaltara.milk.UI.Good.PayGooddetailActivity;
import com.zaltara.milk.Util.ComUtil;
import com.zaltara.milk.calendarview.bean.DateBean;
import com.zaltara.milk.calendarview.listener.OnMultiChooseListener;
import com.zaltara.milk.calendarview.listener.OnPagerChangeListener;
import com.zaltara.milk.calendarview.weiget.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("Registered")
public class MultiChooseActivity extends BaseActivity {

    private CalendarView calendarView;
    private TextView title;
    private Button btn_commit;
    private String year;
    private String year_1;
    private String month;
    private String day, day_1;
    /**
     * Chosen days as "year.month.day," entries in the order they were ticked, each ending in a
     * comma, e.g. "2024.5.12,2024.5.14,".
     */
    String chosenDays = "";
    private TextView txt_selectday;
    /**
     * Number of chosen days, kept in step with chosenDays.
     */
    private int dayindex;
    private String spec_id;
    private String goods_id;
    private String quality;
    private String sid;
    /**
     * Day list sent with the last order request, kept so onRequestSuccess can forward it.
     */
    String time;
    private boolean isbaoyue;


    @Override
    public int initLayoutId() {
        return R.layout.activity_multi_choose;
    }

    @Override
    public void initView() {
        // All four order strings must be present; otherwise the screen finishes before any view or
        // date field is set up.
        if (getBundle() == null ||
                getBundle().getString("spec_id") == null ||
                getBundle().getString("goods_id") == null ||
                getBundle().getString("quality") == null ||
                getBundle().getString("sid") == null) {
            finish();
            return;
        }
        // Read with getBoolean, so a missing C_FLAG gives false.
        isbaoyue = getBundle().getBoolean("C_FLAG");
        spec_id = getBundle().getString("spec_id");
        goods_id = getBundle().getString("goods_id");
        quality = getBundle().getString("quality");
        sid = getBundle().getString("sid");
        initHeaderBack(R.string.tab_calselect, 0);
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
        // Pages run from the current month to the same month two years later (e.g. "2024.5" to
        // "2026.5"), open on the current month and start with an empty selection.
        calendarView.setStartEndDate(year + "." + month, year_1 + "." + month)
                .setDisableStartEndDate(day, day_1)
                .setInitDate(year + "." + month)
                .setMultiDate(list)//picker date
                .init();
        title.setText(year + "年" + month + "月");
        calendarView.setOnMultiChooseListener(new OnMultiChooseListener() {
            @Override
            public void onMultiChoose(View view, DateBean date, boolean checked) {
                // Builds an entry in the same format as chosenDays, e.g. solar values 2024, 5, 12
                // give "2024.5.12,".
                String s = date.getSolar()[0] + "." + date.getSolar()[1] + "." + date.getSolar()[2] + ",";
                if (checked) {
                    dayindex++;
                    chosenDays += s;
                } else {
                    // A deselected day's entry is cut out of chosenDays wherever it appears.
                    chosenDays = chosenDays.replace(s, "");
                    dayindex--;
                }
                txt_selectday.setText(dayindex + "");
                // Commit is shown only while at least one day is chosen, so chosenDays is never
                // empty when it is clicked.
                if (dayindex >= 1) {
                    btn_commit.setVisibility(View.VISIBLE);
                } else {
                    btn_commit.setVisibility(View.GONE);
                }
            }
        });
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Uses the same year年month月 title format as the initial title, with date[0] as the
                // year and date[1] as the month.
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
        switch (v.getId()) {
            case R.id.btn_commit:
                // Drops the trailing comma: "2024.5.12,2024.5.14," becomes "2024.5.12,2024.5.14".
                buyRequest(chosenDays.substring(0, chosenDays.length() - 1));
                break;
        }
    }

    private void buyRequest(String days) {
        time = days;
        AjaxParams params = new AjaxParams();
        params.put("token", ComUtil.getUserToken(context));
        params.put("type", 4);
        // Only the count of chosen days goes into the request; the day list itself is forwarded to
        // the next screen after success.
        params.put("day", dayindex);
        params.put("spec_id", spec_id);
        params.put("goodsid", goods_id);
        params.put("quantity", quality);
        params.put("sid", sid);
        params.put("form", 1);
        getClient().setShowDialog(true);
        getClient().post(R.string.ORDERBUY, params, String.class);
    }

    @Override
    public void onRequestSuccess(ResultInfo resultInfo) {
        super.onRequestSuccess(resultInfo);
        // Only a response to the ORDERBUY request opens the payment screen; C_FLAG carries the
        // flag read at start and C_FLAG2 the comma-separated days.
        if (resultInfo.getRequestCode() == R.string.ORDERBUY) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("C_FLAG", isbaoyue);
            bundle.putString("C_FLAG2", time);
            startAct(PayGooddetailActivity.class, bundle);
        }
    }

    @Override
    public void onRequestError(ResultInfo resultInfo) {
        super.onRequestError(resultInfo);
    }
}
