package com.hy.frame.util;

import java.util.Collection;

/**
 * 常用判断
 */
public class HyUtil {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNoEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * null 或没有元素为空
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNoEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * 手机号: 1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
