/*
 * Adapts the library HTTP client to this app's API. It takes the host from the API_HOST string and
 * adds the stored user token as a header when one is present. It checks the status of JSON object
 * responses, copies msg into the result, cleans the data text, then hands it to doSuccessData or
 * to the error callback. Without a target class, and for plain string responses, the raw text
 * becomes the result object.
 */
package com.zaltara.milk.Common;

import android.content.Context;

import com.hy.frame.bean.ResultInfo;
import com.hy.frame.util.HyUtil;
import com.hy.http.AjaxParams;
import com.hy.http.IMyHttpListener;
import com.zaltara.milk.R;
import com.zaltara.milk.Util.ComUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpClient extends com.hy.http.MyHttpClient {

    private static final String TAG_DATA = "data";
    private static final String TAG_TOKEN = "token";

    public MyHttpClient(Context context, IMyHttpListener myHttpListener) {
        super(context, myHttpListener, context.getString(R.string.API_HOST));
    }

    @Override
    public <T> void request(boolean get, int requestId, String url, AjaxParams params, Class<T> clazz, boolean isList) {
        // The header is added only for a non-empty token, so requests made before login go out
        // without it.
        String token = ComUtil.getUserToken(getContext());
        if (HyUtil.isNoEmpty(token)) {
            addHeader(TAG_TOKEN, token);
        }
        super.request(get, requestId, url, params, clazz, isList);
    }

    @Override
    protected <T> void doSuccess(ResultInfo result, JSONArray obj, Class<T> clazz, boolean isList) {
    }

    @Override
    protected <T> void doSuccess(ResultInfo result, JSONObject obj, Class<T> clazz, boolean isList) {
        if (clazz == null) {
            result.setObj(obj.toString());
            onRequestSuccess(result);
        } else {
            String data = null;
            int status = 0;
            // Only the exact status "success" gives 200; any other value gives 300. A missing
            // status key throws JSONException and ends as a parse error.
            try {
                //判断是否正确 状态是success
                if (obj.getString("status").equals("success")) {
                    //状态码200
                    status = 200;
                } else {
                    status = 300;
                }

                //拿取消息
                if (obj.has("msg")){
                    String msg = obj.getString("msg");
                    //设置消息
                    result.setMsg(msg);
                }

                if (obj.has(TAG_DATA)) {
                    data = obj.getString(TAG_DATA);
                    // Empty arrays and empty string values become null before parsing, so
                    // {"list":[],"name":""} becomes {"list":null,"name":null}.
                    data = data.replaceAll("\\[\\]", "null");
                    data = data.replaceAll("\"\"", "null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // ERROR_PARSE marks a response that could not be read. Only the error callback fires, and
                // no data is parsed.
                result.setErrorCode(ERROR_PARSE);
                result.setMsg(getString(R.string.API_FLAG_ANALYSIS_ERROR));
                onRequestError(result);
                return;
            }
            // With status 200 the data goes to doSuccessData; otherwise it goes with the result
            // and its msg to onRequestError. data stays null when the response had no data key.
            if (status == 200) {
                doSuccessData(result, data, clazz, isList);
            } else {
                onRequestError(result, data);
            }
        }
    }

    @Override
    protected <T> void doSuccess(ResultInfo result, String obj, Class<T> clazz, boolean isList) {
        result.setObj(obj);
        onRequestSuccess(result);
    }
}
