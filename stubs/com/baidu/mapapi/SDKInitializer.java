// Stand-in for Baidu Map SDK com.baidu.mapapi.SDKInitializer: nothing to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
