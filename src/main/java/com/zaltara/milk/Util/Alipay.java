/*
 * Wraps the Alipay SDK's PayTask. The Builder collects the activity, the order string and a
 * listener. pay runs payV2 on a new thread and turns the returned map's resultStatus into an int
 * code and a user message. Both reach the listener through a Handler on the main looper.
 */
package com.zaltara.milk.Util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: the SDK call runs on a worker thread and the answer comes back on the main thread.
 */
public class Alipay {

    public static class Builder {

        private Activity activity;
        private String str;
        private PayCallBackListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The signed order string from the server.
         */
        public Builder setStr(String str) {
            this.str = str;
            return this;
        }

        public Builder setPayCallBackListener(PayCallBackListener listener) {
            this.listener = listener;
            return this;
        }

        public void pay() {
            // The Handler is bound to the main looper, so the listener always runs on the UI
            // thread, whichever thread called pay.
            final Handler handler = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(activity).payV2(str, true);
                    String status = result == null ? null : result.get("resultStatus");
                    // A missing or non-numeric status becomes 4000. For example, null gives 4000
                    // and so "支付失败".
                    final int code = toInt(status);
                    final String msg = message(code);
                    String memo = result == null ? null : result.get("memo");
                    // info is the SDK memo, or msg when memo is null or empty.
                    final String info = TextUtils.isEmpty(memo) ? msg : memo;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no listener set the result is dropped silently.
                            if (listener != null)
                                listener.onPayCallBack(code, info, msg);
                        }
                    });
                }
            }).start();
        }

        private static int toInt(String status) {
            try {
                return Integer.parseInt(status);
            } catch (Exception e) {
                return 4000;
            }
        }

        /**
         * Only 9000 means paid. Any code not listed here, including the 4000 fallback, maps to
         * 支付失败.
         */
        private static String message(int code) {
            switch (code) {
                case 9000:
                    return "支付成功";
                case 8000:
                    return "支付结果确认中";
                case 6001:
                    return "支付已取消";
                case 6002:
                    return "网络连接出错";
                default:
                    return "支付失败";
            }
        }

        /**
         * resultStatus 9000 = paid; memo is the SDK's own text (or msg when it gives none), msg a
         * message for the user.
         */
        public interface PayCallBackListener {
            void onPayCallBack(int resultStatus, String memo, String msg);
        }
    }
}
