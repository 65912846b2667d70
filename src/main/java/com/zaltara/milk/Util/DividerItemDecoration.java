/*
 * Draws the theme's listDivider after every child of a linear RecyclerView and reserves the same
 * room in each item's offsets, so the line never overlaps item content. VERTICAL_LIST draws a
 * horizontal line under each item. Any other orientation value draws a vertical line to the right
 * of each item.
 */
package com.zaltara.milk.Util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线, drawn with the theme's listDivider between items.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    private static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The attribute is read from the context's theme, and the TypedArray is recycled as soon
        // as the drawable is taken.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
    }

    private int size() {
        // Without a divider no space is reserved.
        if (mDivider == null)
            return 0;
        int s = mOrientation == VERTICAL_LIST ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1, so the line falls
        // back to 1 px.
        return s > 0 ? s : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null)
            return;
        int size = size();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                // The line starts below the child's bottom margin, inside the room getItemOffsets
                // reserved outside that margin.
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the parent's width minus its padding, not just the child's width.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            // Every item, the last one included, gets the space after it.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }
}
