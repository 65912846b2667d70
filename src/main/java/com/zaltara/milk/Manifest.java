/*
 * Holds a single custom push-message permission name as a string constant.
 */
package com.zaltara.milk;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.shy.youping.permission.JPUSH_MESSAGE";
    }
}
