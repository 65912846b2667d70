/*
 * Handles messages posted to this Handler by calling the matching LoopView method on the handler's
 * thread. One code redraws the view, one continues scrolling with the FLING action, and one
 * reports the selected item. Any other code is ignored.
 */
package com.zaltara.milk.View.Wheel;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    public final static int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    public final static int WHAT_SMOOTH_SCROLL = 2000;
    public final static int WHAT_ITEM_SELECTED = 3000;

    final LoopView loopview;

    MessageHandler(LoopView loopview) {
        this.loopview = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INVALIDATE_LOOP_VIEW:
                loopview.invalidate();
                break;
            case WHAT_SMOOTH_SCROLL:
                loopview.smoothScroll(LoopView.ACTION.FLING);
                break;
            case WHAT_ITEM_SELECTED:
                loopview.onItemSelected();
                break;
        }
    }
}
