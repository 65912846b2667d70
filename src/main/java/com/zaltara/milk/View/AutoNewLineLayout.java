/*
 * A flow layout: onMeasure and onLayout walk the visible children in order with the same wrapping
 * rule, so the measured height matches the lines laid out. Children are measured with the parent's
 * own specs. GONE children take no space, and a gap of 10 dp separates neighbours and lines.
 */
package com.zaltara.milk.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next one does not fit.
 */
public class AutoNewLineLayout extends ViewGroup {
    /**
     * Gap between children, both across and down, in px.
     */
    private int space;

    public AutoNewLineLayout(Context context) {
        this(context, null);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp in pixels, e.g. 30 px at density 3.
        space = (int) (10 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit nothing wraps, so every child goes on one line.
        boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The first child on a line never wraps, so one wider than maxWidth gets a line of its
            // own. Example with maxWidth 300, space 10 and children 120 wide: the line grows to
            // 120, then 250, then 380 > 300 starts line two.
            if (lineWidth > 0 && !unbounded && lineWidth + space + w > maxWidth) {
                // Closing a line adds its tallest child plus the gap before the next line.
                height += lineHeight + space;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? space : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line is added here, since the loop adds a line only when it wraps.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Under AT_MOST the widest line is used, which stays within maxWidth unless a single child
        // is wider.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // left already includes the gap after the previous child, so this equals the onMeasure
            // test lineWidth + space + w > maxWidth when the laid-out width is the measured one.
            if (left > getPaddingLeft() && left + w > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(left, top, left + w, top + h);
            left += w + space;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
