/*
 * Draws five stars from one shared Path and fills each up to the current value by clipping.
 * Touches become a whole-star rating. setStar keeps the value in range and redraws. Touch handling
 * goes through setStar and then notifies OnRatingChangeListener when the count changes.
 */
package com.zaltara.milk.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars. setStar fills them (fractions fill part of a star); while clickable, a touch picks
 * a whole number of stars and reports it.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    /**
     * Width and height of one star, 20 dp.
     */
    private final int starSize;
    private final int starSpace;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Current rating, kept within 0 to 5 by setStar.
     */
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (20 * density);
        starSpace = (int) (6 * density);
        // Touch input is on by default; setClickable(false) makes the bar display-only.
        setClickable(true);
        buildStarPath();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * Shows the given number of stars, kept within 0 to 5.
     */
    public void setStar(float star) {
        this.star = Math.max(0f, Math.min(STAR_COUNT, star));
        invalidate();
    }

    private void buildStarPath() {
        float r = starSize / 2f;
        // Inner corners sit at 40% of the outer radius, which forms the star's notches.
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart, starting at the top (-90 degrees) and alternating outer
            // and inner radius. Adding r to x and y centres the star in its box.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 1 this is 5 * 20 + 4 * 6 = 130 px wide plus padding, and 20 px high.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            // Each star is drawn in its own box, shifted by star width plus gap; save and restore
            // undo the shift and the clip for the next star.
            canvas.translate(getPaddingLeft() + i * (starSize + starSpace), getPaddingTop());
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(starPath, paint);
            // Share of star i to fill: with star 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star
            // 4 a negative value, so it stays empty.
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                // The clip keeps the filled copy only in the left part of the box, over the grey
                // outline.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                paint.setColor(COLOR_FILL);
                canvas.drawPath(starPath, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch is not consumed, so the parent view can handle it.
        if (!isClickable() || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // The pitch is star plus gap, 26 px at density 1: x 30 gives ceil(1.15) = 2 stars,
                // and a touch in the gap after the first star, x 22, gives 1.
                int count = (int) Math.ceil(x / (starSize + starSpace));
                // Touches left of the first star or past the last still give 1 or 5, so touch can
                // never set the rating to 0.
                count = Math.max(1, Math.min(STAR_COUNT, count));
                // Events at the same count do not notify again. The comparison is with the float
                // value, so a fractional rating set in code changes on the first touch.
                if (count != star) {
                    setStar(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // performClick lets click listeners and accessibility services see the tap.
                    performClick();
                }
                return true;
        }
        // Other actions, such as cancel, are consumed as well.
        return true;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
