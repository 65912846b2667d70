/*
 * Application entry point that initializes the HTTP, database, map, push and WeChat libraries once
 * per process, before any activity runs.
 */
package com.zaltara.milk.Common;

import com.baidu.mapapi.SDKInitializer;
import com.hy.frame.common.BaseApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yolanda.nohttp.NoHttp;

import org.litepal.LitePal;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends BaseApplication {

    /**
     * 微信开放平台的AppID
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * Created and registered in onCreate; the pay screens send their PayReq through it.
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        // The base class finishes its own setup before the libraries start; LitePal must be
        // initialized before SearchBean or UserBean touch the database.
        super.onCreate();
        NoHttp.initialize(this);
        LitePal.initialize(this);
        SDKInitializer.initialize(this);
        JPushInterface.init(this);

        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
    }
}
