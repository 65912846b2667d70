/*
 * Pull-to-refresh list: a full-size vertical RecyclerView added as the single child of this
 * SwipeRefreshLayout.
 */
package com.hy.frame.view.recycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 下拉刷新的列表: SwipeRefreshLayout 包着一个竖向的 RecyclerView
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // LinearLayoutManager built with only a context lays items out vertically, top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the adapter is forwarded; the refresh listener and spinner state come from
     * SwipeRefreshLayout itself.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
