/*
 * Keeps a single NavView checked among those found anywhere beneath this layout. A tap on a
 * NavView reaches check through NavView.performClick, and setCheckedChildByPosition does the same
 * from code. check marks the chosen view, unchecks every other one, then tells the listener.
 */
package com.hy.frame.view;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * NavView 的单选组: 包含的 NavView(也可在子布局里)按布局顺序编号, 点中一个即选中它、取消其他并通知监听
 */
public class NavGroup extends LinearLayout {
    private OnCheckedChangeListener listener;

    public NavGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Making each NavView clickable lets taps reach NavView.performClick; NavViews added after
        // inflation are not touched here.
        for (NavView nav : getNavs()) {
            nav.setClickable(true);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 选中第 position 个 NavView, 已选中时也通知监听
     */
    public void setCheckedChildByPosition(int position) {
        List<NavView> navs = getNavs();
        // Out-of-range positions, including negative ones, are ignored without notifying the
        // listener.
        if (position >= 0 && position < navs.size()) {
            check(navs.get(position));
        }
    }

    void check(NavView nav) {
        for (NavView item : getNavs()) {
            item.setChecked(item == nav);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, nav, nav.getId());
        }
    }

    /**
     * Rebuilt on every call, so views added or removed since inflation are always seen.
     */
    private List<NavView> getNavs() {
        List<NavView> navs = new ArrayList<>();
        collect(this, navs);
        return navs;
    }

    private void collect(ViewGroup group, List<NavView> navs) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A NavView is collected without searching inside it, so NavViews nested in another
            // NavView are skipped. Order is depth-first layout order, which is what positions
            // count.
            if (child instanceof NavView) {
                navs.add((NavView) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child, navs);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NavGroup group, NavView nav, @IdRes int checkedId);
    }
}
