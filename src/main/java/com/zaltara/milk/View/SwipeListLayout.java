/*
 * Swipe-to-reveal row built on ViewDragHelper. The front child is dragged sideways between its
 * rest position and hiddenWidth pixels to the left, which uncovers the menu child placed at the
 * right edge. onInterceptTouchEvent and onTouchEvent pass every touch to the helper. On release,
 * the helper's callback picks Open or Close and calls setStatus. setStatus either slides the row,
 * re-posting settleRunnable each animation frame until the helper rests, or moves it there at
 * once. hiddenWidth is read in onLayout, so positions are only right after a layout pass.
 */
package com.zaltara.milk.View;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row that swipes left to reveal a menu (such as a delete button). It holds two children: the
 * first is the hidden menu, laid at the right edge, and the second is the front row drawn over it.
 */
public class SwipeListLayout extends FrameLayout {

    private View hiddenView;
    private View itemView;
    private int hiddenWidth;
    private ViewDragHelper mDragHelper;
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers run before the constructor body, so callback is already set when the
        // helper is created here.
        mDragHelper = ViewDragHelper.create(this, callback);
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Opens or closes the row, sliding when smooth is true. The listener hears the new status
     * at once when it changes.
     */
    public void setStatus(Status status, boolean smooth) {
        Status old = this.status;
        // The new status is stored first so that targetLeft, called next, aims at it.
        this.status = status;
        if (itemView != null) {
            int target = targetLeft();
            if (smooth) {
                if (listener != null) {
                    if (status == Status.Open) {
                        listener.onStartOpenAnimation();
                    } else {
                        listener.onStartCloseAnimation();
                    }
                }
                // Any slide still queued is dropped, so only one runnable drives the helper per
                // frame.
                removeCallbacks(settleRunnable);
                // smoothSlideViewTo answers false when the row already sits at target, and then
                // nothing is posted.
                if (mDragHelper.smoothSlideViewTo(itemView, target, itemView.getTop())) {
                    ViewCompat.postOnAnimation(this, settleRunnable);
                }
            } else {
                // Stops any drag or slide in progress, then shifts the row by the gap to target.
                // For example, a 200 px menu moves the row from left 0 to -200.
                mDragHelper.abort();
                itemView.offsetLeftAndRight(target - itemView.getLeft());
            }
        }
        // Fires only on a real change, and before any slide has ended; setting the same status
        // again stays silent.
        if (old != status && listener != null) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Left edge of the front row for the current status.
     */
    private int targetLeft() {
        // With no padding and a 240 px menu, Open gives -240 and Close gives 0.
        return getPaddingLeft() - (status == Status.Open ? hiddenWidth : 0);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children are taken by order: the first added is the menu and the second is the front
        // row. With a single child, itemView stays null and the row neither lays out nor moves.
        hiddenView = getChildAt(0);
        itemView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hiddenView == null || itemView == null) {
            return;
        }
        hiddenWidth = hiddenView.getMeasuredWidth();
        // Right edge of the content area in this view's own coordinates. For a 1080 px wide row
        // with no padding, a 240 px menu sits from 840 to 1080.
        int width = right - left - getPaddingRight();
        hiddenView.layout(width - hiddenWidth, hiddenView.getTop(), width, hiddenView.getBottom());
        // A relayout keeps the row where its status puts it, unless a drag or slide is moving it.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            itemView.offsetLeftAndRight(targetLeft() - itemView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes the event, so the later moves of the gesture keep reaching the helper.
        return true;
    }

    /**
     * Moves the sliding row one frame on until it rests.
     */
    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeListLayout.this, this);
            }
        }
    };

    private final ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == itemView;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not take the gesture over while the row is dragged sideways.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range lets the helper treat horizontal moves past the touch slop as a
            // drag, even when the front row takes clicks.
            return hiddenWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            // Keeps the row between its rest position and hiddenWidth to the left, so it never
            // moves right or beyond the menu.
            return Math.max(start - hiddenWidth, Math.min(start, left));
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int offset = getPaddingLeft() - releasedChild.getLeft();
            float minVel = mDragHelper.getMinVelocity();
            // A leftward fling faster than the minimum opens and a rightward one closes. Otherwise
            // the row opens when dragged past half the menu: with a 240 px menu, an offset of 130
            // opens and 110 closes.
            boolean open = xvel < -minVel || (xvel <= minVel && offset > hiddenWidth / 2);
            setStatus(open ? Status.Open : Status.Close, true);
        }
    };

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }
}
