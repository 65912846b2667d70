/*
 * Posts the order to the server with a blocking OkHttp call and turns a successful answer into a
 * WeChat PayReq. The request is sent through the app-wide wxApi, and every other outcome ends in a
 * toast on the main thread. The network call is synchronous, so this must not run on the main
 * thread.
 */
package com.zaltara.milk.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.hy.frame.util.HyUtil;
import com.hy.frame.util.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.zaltara.milk.Bean.RechargeBean;
import com.zaltara.milk.Common.MyApplication;
import com.zaltara.milk.R;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信支付: asks the server for the prepay of an order and hands it to WeChat.
 */
public class PayUtils {

    /**
     * Runs on the caller's worker thread: posts the order to PAYORDERINFOWX, then sends the
     * returned prepay as a PayReq. The outcome arrives through WXPayEntryActivity's broadcast; a
     * failure is toasted.
     */
    public static void getWXHttp(final Context context, String orderSn, String totalFee, String notifyUrl, String body) {
        String msg;
        try {
            String token = ComUtil.getUserToken(context);
            // null arguments are sent as empty strings because FormBody.Builder.add does not
            // accept null values.
            FormBody.Builder form = new FormBody.Builder()
                    .add("order_sn", orderSn == null ? "" : orderSn)
                    .add("total_fee", totalFee == null ? "" : totalFee)
                    .add("notify_url", notifyUrl == null ? "" : notifyUrl)
                    .add("body", body == null ? "" : body)
                    .add("type", "4");
            Request.Builder request = new Request.Builder()
                    .url(url(context, R.string.PAYORDERINFOWX))
                    .post(form.add("token", token == null ? "" : token).build());
            // It is also sent as a header, but only when one is stored.
            if (HyUtil.isNoEmpty(token))
                request.header("token", token);
            // execute() blocks until the server answers; a network failure throws and lands in the
            // catch.
            Response response = new OkHttpClient().newCall(request.build()).execute();
            JSONObject obj = new JSONObject(response.body().string());
            // Only status "success" with a data object counts; anything else shows the server's
            // msg.
            if ("success".equals(obj.optString("status")) && obj.optJSONObject("data") != null) {
                RechargeBean bean = new Gson().fromJson(obj.getJSONObject("data").toString(), RechargeBean.class);
                PayReq req = new PayReq();
                req.appId = bean.getAppid();
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepayid();
                req.packageValue = bean.getPackageX();
                req.nonceStr = bean.getNoncestr();
                // PayReq takes the timestamp as text.
                req.timeStamp = bean.getTimestamp() + "";
                req.sign = bean.getSign();
                MyApplication.wxApi.sendReq(req);
                // No toast on success; the result comes back later from WeChat.
                return;
            }
            // The default text is used when the answer has no msg.
            msg = obj.optString("msg", "获取支付信息失败");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an unreadable body or bad JSON, shows the same text.
            msg = "获取支付信息失败";
        }
        final String text = msg;
        // The toast is posted to the main looper because this method runs on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyToast.show(context, text);
            }
        });
    }

    /**
     * The endpoint path joined to API_HOST, as the app's client does.
     */
    private static String url(Context context, int path) {
        return context.getString(R.string.API_HOST) + context.getString(path);
    }
}
