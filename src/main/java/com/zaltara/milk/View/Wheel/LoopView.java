/*
 * Hand-drawn vertical wheel picker whose single scroll position is totalScrollY. Finger drags in
 * onTouchEvent move it, flingRunnable moves it after a GestureDetector fling, and settleRunnable
 * eases it onto an exact multiple of itemHeight before sending WHAT_ITEM_SELECTED. Every step is
 * posted through the handler FRAME_DELAY ms apart, and cancelScroll removes both runnables so only
 * one motion runs at a time. onDraw places rows around the middle band from totalScrollY, and
 * getSelectedItem rounds the same value to an index.
 */
package com.zaltara.milk.View.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a column of items scrolled by drag, fling or tap; the item in the middle band is
 * the selection. When the wheel comes to rest on an item the listener hears its index.
 */
public class LoopView extends View {

    public enum ACTION {
        // CLICK scrolls to a tapped row, FLING ends a fling, DAGGLE ends a drag.
        CLICK, FLING, DAGGLE
    }

    private static final int FRAME_DELAY = 10;
    private static final int ITEMS_VISIBLE = 5;

    private final MessageHandler handler = new MessageHandler(this);
    private final GestureDetector gestureDetector;
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintLine = new Paint();
    private final int itemHeight;
    private final int touchSlop;

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Scroll distance in px; item i is in the middle when it equals i * itemHeight.
     */
    private int totalScrollY;
    /**
     * Distance still to scroll when settling on an item.
     */
    private int mOffset;
    private float velocity;
    private float downY;
    private float lastY;
    private boolean flinging;
    private boolean moved;

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Pixels to move this frame; for example, 3000 px/s over 10 ms gives 30.
            int dy = (int) (velocity * FRAME_DELAY / 1000f);
            int old = totalScrollY;
            // Negated because a downward fling has positive velocity and should bring earlier
            // items into view, which lowers totalScrollY.
            scrollByPx(-dy);
            // Each frame keeps 92% of the speed, so 3000 px/s drops under 300 after about 28
            // frames.
            velocity *= 0.92f;
            // The fling also stops when the wheel hits an end and scrollByPx leaves the position
            // unchanged.
            if (Math.abs(velocity) < 300 || totalScrollY == old) {
                handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
                return;
            }
            handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            // Moves a fifth of the remaining distance each frame, truncated. Once that truncates
            // to 0 (under 5 px either way), it takes the rest, so mOffset always reaches exactly
            // 0. For example, 50 goes to 40, 32, 26 and so on, until 4 is taken whole.
            int step = (int) (mOffset * 0.2f);
            if (step == 0) {
                step = mOffset;
            }
            totalScrollY += step;
            mOffset -= step;
            handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
            if (mOffset == 0) {
                // The selection is reported only once the wheel rests, not on each step.
                handler.sendEmptyMessage(MessageHandler.WHAT_ITEM_SELECTED);
            } else {
                handler.postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        paintOuterText.setTextSize(textSize);
        paintOuterText.setColor(0xFFAFAFAF);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextSize(textSize);
        paintCenterText.setColor(0xFF313131);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintLine.setColor(0xFFD5D5D5);
        // Row height is 2.4 times the text size: 16 sp at density 3 is 48 px, giving 115 px rows.
        itemHeight = (int) (textSize * 2.4f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startFling(velocityY);
                return true;
            }
        });
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the items and shows the first one in the middle.
     */
    public void setItems(List<String> items) {
        // Stops any motion first, so a running settle or fling does not keep scrolling the new
        // list.
        cancelScroll();
        this.items = items == null ? new ArrayList<String>() : items;
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Index of the item in the middle band.
     */
    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest row: with 100 px rows, 149 gives 1 and 150 gives 2. The clamp
        // keeps the index inside the list, and an empty list answers 0.
        int index = Math.round((float) totalScrollY / itemHeight);
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    void onItemSelected() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemSelected(getSelectedItem());
        }
    }

    /**
     * Settles the wheel on an item. For CLICK mOffset already holds the distance to the tapped
     * row; otherwise the nearest item is chosen.
     */
    void smoothScroll(ACTION action) {
        cancelScroll();
        if (action == ACTION.FLING || action == ACTION.DAGGLE) {
            // Distance to the nearest item; negative means scrolling back. For example, position
            // 260 with 100 px rows gives item 3 and an offset of 40.
            mOffset = getSelectedItem() * itemHeight - totalScrollY;
        }
        handler.post(settleRunnable);
    }

    private void startFling(float velocityY) {
        cancelScroll();
        // Tells onTouchEvent that this gesture's ACTION_UP must not start a settle, because the
        // fling is already moving the wheel.
        flinging = true;
        velocity = velocityY;
        handler.post(flingRunnable);
    }

    private void cancelScroll() {
        handler.removeCallbacks(flingRunnable);
        handler.removeCallbacks(settleRunnable);
    }

    private void scrollByPx(int dy) {
        // The largest position puts the last item in the middle; an empty list gives 0 rather than
        // a negative bound.
        int max = Math.max(0, (items.size() - 1) * itemHeight);
        totalScrollY = Math.max(0, Math.min(max, totalScrollY + dy));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String item : items) {
            maxText = Math.max(maxText, paintCenterText.measureText(item == null ? "" : item));
        }
        // Leaves one row height of room on each side of the widest text.
        int width = (int) maxText + itemHeight * 2 + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * ITEMS_VISIBLE + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2;
        int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(0, bandTop, getWidth(), bandTop, paintLine);
        canvas.drawLine(0, bandBottom, getWidth(), bandBottom, paintLine);
        int selected = getSelectedItem();
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        // ascent is negative, so this shift puts the text's visual middle on y rather than its
        // baseline.
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        for (int i = 0; i < items.size(); i++) {
            // Centre of row i; it lands on the middle band when totalScrollY equals i *
            // itemHeight.
            float y = centerY + i * itemHeight - totalScrollY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            String text = items.get(i) == null ? "" : items.get(i);
            // The dark paint follows the rounded index, so it jumps to the next row halfway
            // through a scroll.
            canvas.drawText(text, centerX, y + baselineShift, i == selected ? paintCenterText : paintOuterText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            // Declining the down event means an empty wheel receives no further events of the
            // gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cleared before the detector sees the event, so a fling from an earlier gesture
            // cannot block this gesture's settle.
            flinging = false;
        }
        // Runs before the switch, so a fling detected on ACTION_UP has already set flinging when
        // the case below reads it.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelScroll();
                downY = event.getY();
                lastY = downY;
                moved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // moved only records that the finger passed the slop. Smaller moves still scroll,
                // but the release then still counts as a tap.
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                scrollByPx((int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (flinging) {
                    break;
                }
                if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap scrolls the tapped row into the middle.
                    int centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
                    // Whole rows from the middle to the tap, rounded: a tap 1.6 rows below the
                    // middle gives 2, and taps above it give negative values.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    int target = Math.max(0, Math.min(items.size() - 1, getSelectedItem() + rows));
                    // Set here because smoothScroll keeps mOffset as given for CLICK.
                    mOffset = target * itemHeight - totalScrollY;
                    smoothScroll(ACTION.CLICK);
                    performClick();
                } else {
                    smoothScroll(ACTION.DAGGLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScroll();
        // Also clears queued messages, so nothing redraws or reports a selection after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
