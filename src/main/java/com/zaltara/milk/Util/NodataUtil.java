/*
 * Switches between a list and its empty-state layout according to the data; both views must be
 * non-null.
 */
package com.zaltara.milk.Util;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 无数据时显示空布局
 */
public class NodataUtil {

    /**
     * Shows noDataView and hides the list when datas is null or empty, otherwise the reverse.
     */
    public static void nodata(List<?> datas, View list, LinearLayout noDataView) {
        // A null list counts as empty, so callers can pass data before the first load.
        if (datas == null || datas.isEmpty()) {
            list.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }
}
