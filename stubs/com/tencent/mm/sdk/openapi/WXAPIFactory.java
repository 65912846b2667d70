// Stand-in for the WeChat SDK (legacy libammsdk) com.tencent.mm.sdk.openapi.WXAPIFactory: a PayReq answers the app's wxapi.WXPayEntryActivity unpaid (-2) unless a test set the next result.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static Integer nextPayResult;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext());
    }

    /**
     * Test hook: the errCode (0 = paid) the next sendReq(PayReq) answers; later ones answer -2 again.
     */
    public static synchronized void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    private static synchronized int takePayResult() {
        int errCode = nextPayResult == null ? -2 : nextPayResult;
        nextPayResult = null;
        return errCode;
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Only a PayReq is handled here, and none of its fields is checked; WeChat itself
            // would verify the sign and also take other kinds of request.
            if (!(req instanceof PayReq)) return false;
            final Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_ERR_CODE, takePayResult());
            intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
