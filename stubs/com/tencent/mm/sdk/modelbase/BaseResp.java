// Stand-in for the WeChat SDK (legacy libammsdk) com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer; errCode 0 ok, -2 user cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
