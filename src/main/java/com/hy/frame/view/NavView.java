/*
 * Draws a vertical, centered item with an optional icon above a text label, and implements
 * Checkable so its checked flag feeds the drawable state. The flag switches the label color.
 * Through refreshDrawableState and duplicate parent state, it also switches the icon's selector.
 * performClick climbs to the nearest NavGroup ancestor, which checks this view and unchecks the
 * rest.
 */
package com.hy.frame.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltara.milk.R;

/**
 * 可选中的导航项: 图标(navIcon, 可为带 state_checked 的 selector)在上, 文字(navText)在下;
 * 选中时文字变主题色. 点击本身不切换状态, 放在 NavGroup 里时由 NavGroup 选中
 */
public class NavView extends LinearLayout implements Checkable {
    /**
     * Merged into the drawable state while checked, so selectors on this view and its icon react
     * to state_checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private static final int COLOR_CHECKED = Color.parseColor("#2E9BF0");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private final TextView txtKey;
    private boolean checked;

    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // All attributes are read before the TypedArray is recycled below; reading after recycle
        // is not allowed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavView);
        int icon = a.getResourceId(R.styleable.NavView_navIcon, 0);
        // 0 means no navIcon was set, so no ImageView is added and the label is the only child.
        if (icon != 0) {
            ImageView img = new ImageView(context);
            img.setImageResource(icon);
            // 图标跟随本控件的选中状态
            img.setDuplicateParentStateEnabled(true);
            addView(img, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        String text = a.getString(R.styleable.NavView_navText);
        a.recycle();
        txtKey = new TextView(context);
        txtKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txtKey.setTextColor(COLOR_NORMAL);
        txtKey.setGravity(Gravity.CENTER);
        txtKey.setText(text);
        // Hiding a missing label keeps the icon centered alone instead of leaving empty space
        // beneath it.
        txtKey.setVisibility(text == null ? GONE : VISIBLE);
        addView(txtKey, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 布局里的 android:checked 为初始选中状态
        setChecked(attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false));
    }

    /**
     * 文字控件; 布局里没有 navText 时它是隐藏的, 取出时显示, 以便代码设置文字
     */
    public TextView getTxtKey() {
        txtKey.setVisibility(VISIBLE);
        return txtKey;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only real changes repaint, so repeated calls with the same value cost nothing.
        if (this.checked != checked) {
            this.checked = checked;
            txtKey.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, which mergeDrawableStates writes into the
        // returned array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    public boolean performClick() {
        ViewParent parent = getParent();
        // Stops at the nearest NavGroup; with no NavGroup ancestor, a click does not change the
        // checked state.
        while (parent != null && !(parent instanceof NavGroup)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((NavGroup) parent).check(this);
        }
        // The group's check and its listener run before any regular OnClickListener fires.
        return super.performClick();
    }
}
