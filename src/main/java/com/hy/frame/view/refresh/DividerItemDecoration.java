/*
 * Draws a 1px light gray line after every item of a RecyclerView list. getItemOffsets reserves the
 * space below or to the right of each item, and onDraw paints exactly that strip. Both must use
 * the same SIZE and orientation, or lines overlap items or leave gaps.
 */
package com.hy.frame.view.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线, 1px 浅灰; orientation 同 LinearLayoutManager (1 竖向: 行下画横线, 0 横向: 列右画竖线)
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SIZE = 1;
    private final int orientation;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, SIZE);
        } else {
            outRect.set(0, 0, SIZE, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For a child whose bottom is 100, this fills y from 100 to 101 between the
                // parent's side paddings; the last item gets a line too.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + SIZE, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + SIZE, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
