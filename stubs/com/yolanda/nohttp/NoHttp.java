// Stand-in for NoHttp 1.0.x com.yolanda.nohttp.NoHttp: keeps the application Context given at start-up.
package com.yolanda.nohttp;

import android.content.Context;

public class NoHttp {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
