/*
 * Turns a button into a countdown. start disables it and shows the remaining seconds, updating
 * once a second on the main looper; at the end it restores the saved label and re-enables the
 * button.
 */
package com.hy.frame.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮(获取验证码): start(秒) 后每秒显示剩余秒数且不可点, 结束后恢复原文字并可点
 */
public class TimerButton extends Button {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence text;
    private int remain;
    /**
     * With start(3): shows 3秒, then 2秒 and 1秒; on the third tick remain reaches 0 and the label
     * comes back.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            if (remain > 0) {
                setText(remain + "秒");
                handler.postDelayed(this, 1000);
            } else {
                setText(text);
                setEnabled(true);
            }
        }
    };

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(int seconds) {
        // Cancels a pending tick so a restart does not run two countdowns at once.
        handler.removeCallbacks(tick);
        // The label is saved only while enabled, so a restart during a countdown does not store
        // the countdown text as the label.
        if (isEnabled()) {
            text = getText();
        }
        remain = seconds;
        setEnabled(false);
        setText(remain + "秒");
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
