package com.hy.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装, 所有实例读写同一个文件
 */
public class MyShare {
    private static final String NAME = "hy_share";
    private final SharedPreferences share;

    public MyShare(Context context) {
        share = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static MyShare get(Context context) {
        return new MyShare(context);
    }

    /**
     * 没有时为 null
     */
    public String getString(String key) {
        return share.getString(key, null);
    }

    /**
     * 没有时为 0
     */
    public int getInt(String key) {
        return share.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return share.getBoolean(key, false);
    }

    /**
     * value 为 null 时删除该项
     */
    public void putString(String key, String value) {
        share.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        share.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        share.edit().putBoolean(key, value).apply();
    }
}
