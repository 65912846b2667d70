// Stand-in for the Alipay SDK com.alipay.sdk.app.PayTask: no Alipay here; a payment answers unpaid (6001) unless a test set the next result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the resultStatus ("9000" = paid) the next payV2 answers; later ones answer "6001" again.
     */
    public static synchronized void setNextPayResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? "6001" : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    /**
     * Returns at once, unlike Alipay's payV2, which blocks its thread while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
