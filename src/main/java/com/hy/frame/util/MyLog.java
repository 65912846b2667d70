package com.hy.frame.util;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {
    private static final String TAG = "MyLog";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), String.valueOf(msg));
    }
}
