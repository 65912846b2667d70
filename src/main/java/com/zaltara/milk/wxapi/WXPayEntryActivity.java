/*
 * Entry screen that the WeChat SDK opens with a payment result. handleIntent routes the intent to
 * onResp, which turns errCode into a message, broadcasts it under ACTION_PUSH_PAY_SUCCESS and
 * closes the screen.
 */
package com.zaltara.milk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.zaltara.milk.Common.MyApplication;

/**
 * Receives WeChat's pay answer and tells the pay screens through ACTION_PUSH_PAY_SUCCESS, with
 * C_FLAG "支付成功" when paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION_PUSH_PAY_SUCCESS = "com.zaltara.milk.ACTION_PUSH_PAY_SUCCESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery when the screen is reused.
        setIntent(intent);
        MyApplication.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String msg;
        // errCode 0 counts as paid, -2 as cancelled, and any other code as failed.
        if (resp.errCode == 0) {
            msg = "支付成功";
        } else if (resp.errCode == -2) {
            msg = "支付已取消";
        } else {
            msg = "支付失败";
        }
        Intent intent = new Intent(ACTION_PUSH_PAY_SUCCESS);
        // Limited to this app's package, so only its own receivers get the result.
        intent.setPackage(getPackageName());
        intent.putExtra("C_FLAG", msg);
        sendBroadcast(intent);
        finish();
    }
}
