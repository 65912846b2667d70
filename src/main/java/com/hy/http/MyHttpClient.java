/*
 * Sends GET and POST requests through one shared OkHttp client and delivers every outcome on the
 * main thread. request builds the call from the saved headers and an AjaxParams map, optionally
 * shows a counted loading dialog, and enqueues it. The callback reads the body on the OkHttp
 * thread, then posts to the main handler, which hides the dialog and routes the result. Transport
 * failures and non-2xx statuses go to onRequestError. A 2xx body goes through dispatch, doSuccess
 * and doSuccessData, which parses it with Gson and hands a ResultInfo to the listener.
 */
package com.hy.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hy.frame.bean.ResultInfo;
import com.yolanda.nohttp.FileBinary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求: 接口地址为 host + 接口字符串资源, 请求码即该资源id. 请求在 OkHttp 线程执行, 结果都回到主线程:
 * 返回内容交给 doSuccess(JSONObject/JSONArray/String), 失败走 onRequestError
 */
public class MyHttpClient {
    /**
     * Static, so all instances share one connection pool and dispatcher.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final int ERROR_NET = -1;
    protected static final int ERROR_PARSE = -252;
    private final Context context;
    private final IMyHttpListener listener;
    private final String host;
    private final Map<String, String> headers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showDialog;
    /**
     * Created on first use and then reused, tied to the context passed to the constructor.
     */
    private ProgressDialog loadingDialog;
    /**
     * 正在显示加载框的请求数, 归零时关闭
     */
    private int loadingCount;

    public MyHttpClient(Context context, IMyHttpListener listener, String host) {
        this.context = context;
        this.listener = listener;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    public String getString(@StringRes int resId) {
        return context.getString(resId);
    }

    /**
     * 同名请求头会被替换
     */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * 之后的请求是否显示加载框
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public <T> void post(@StringRes int requestCode, AjaxParams params, Class<T> clazz) {
        post(requestCode, params, clazz, false);
    }

    public <T> void post(@StringRes int requestCode, AjaxParams params, Class<T> clazz, boolean isList) {
        // The request code is also the id of a string resource whose text is the path after host.
        // The same id comes back in ResultInfo, so the listener can tell calls apart.
        request(false, requestCode, getString(requestCode), params, clazz, isList);
    }

    public <T> void get(@StringRes int requestCode, AjaxParams params, Class<T> clazz) {
        get(requestCode, params, clazz, false);
    }

    public <T> void get(@StringRes int requestCode, AjaxParams params, Class<T> clazz, boolean isList) {
        request(true, requestCode, getString(requestCode), params, clazz, isList);
    }

    /**
     * url 为接口路径, 拼在 host 之后
     */
    public <T> void request(boolean get, int requestId, String url, AjaxParams params, final Class<T> clazz, final boolean isList) {
        // Created before the call so that both callback paths fill in the same object carrying the
        // request code.
        final ResultInfo result = new ResultInfo();
        result.setRequestCode(requestId);
        // A null params is treated as an empty map, giving a URL with no query or an empty form
        // body.
        Map<String, Object> values = params == null ? new HashMap<String, Object>() : params.getParams();
        Request.Builder builder = new Request.Builder();
        // Every saved header is put on each request, including headers added after this client was
        // created.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (get) {
            // Host and path are joined by plain concatenation; no separator is added between them.
            HttpUrl.Builder urlBuilder = HttpUrl.parse(host + url).newBuilder();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Only String values reach the query; FileBinary and null values are dropped for
                // GET.
                if (entry.getValue() instanceof String) {
                    urlBuilder.addQueryParameter(entry.getKey(), (String) entry.getValue());
                }
            }
            builder.url(urlBuilder.build());
        } else {
            builder.url(host + url).post(createBody(values));
        }
        // The flag is captured per request, so only requests that raised the counter lower it,
        // even if setShowDialog changes in between.
        final boolean loading = showLoading();
        HTTP.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before the listener runs, so the listener sees the dialog already
                        // gone unless other requests still hold it open.
                        hideLoading(loading);
                        result.setErrorCode(ERROR_NET);
                        result.setMsg("网络连接失败");
                        onRequestError(result);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read and the response closed here on the OkHttp thread, so
                // only plain values cross over to the main thread.
                final int code = response.code();
                final String body;
                try {
                    body = response.body().string();
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading(loading);
                        // Example: a 404 becomes error code 404 with message 服务器异常(404), and the
                        // body is discarded.
                        if (code < 200 || code >= 300) {
                            result.setErrorCode(code);
                            result.setMsg("服务器异常(" + code + ")");
                            onRequestError(result);
                        } else {
                            dispatch(result, body, clazz, isList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 表单; 有 FileBinary 时用 multipart. 值为 null 的参数跳过
     */
    private RequestBody createBody(Map<String, Object> values) {
        // This first pass only decides the body type; a single FileBinary switches the whole body
        // to multipart.
        boolean hasFile = false;
        for (Object value : values.values()) {
            if (value instanceof FileBinary) {
                hasFile = true;
            }
        }
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof FileBinary) {
                    FileBinary file = (FileBinary) value;
                    builder.addFormDataPart(entry.getKey(), file.getFileName(),
                            RequestBody.create(MediaType.parse(file.getMimeType()), file.getFile()));
                } else if (value != null) {
                    // Non-file values here are Strings, since AjaxParams stores only Strings and
                    // FileBinary.
                    builder.addFormDataPart(entry.getKey(), (String) value);
                }
            }
            return builder.build();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // The instanceof test also skips null values.
            if (entry.getValue() instanceof String) {
                builder.add(entry.getKey(), (String) entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 按返回内容是 JSON 对象、JSON 数组还是文本分给 doSuccess
     */
    private <T> void dispatch(ResultInfo result, String body, Class<T> clazz, boolean isList) {
        // Trimming is used only for detection: leading whitespace before { or [ still counts as
        // JSON, while the text fallback receives the untrimmed body.
        String text = body.trim();
        JSONObject obj = null;
        JSONArray array = null;
        try {
            if (text.startsWith("{")) {
                obj = new JSONObject(text);
            } else if (text.startsWith("[")) {
                array = new JSONArray(text);
            }
        } catch (JSONException e) {
            result.setErrorCode(ERROR_PARSE);
            result.setMsg("数据解析错误");
            onRequestError(result);
            return;
        }
        if (obj != null) {
            doSuccess(result, obj, clazz, isList);
        } else if (array != null) {
            doSuccess(result, array, clazz, isList);
        } else {
            // Anything not starting with { or [, including an empty body, is passed on as text.
            doSuccess(result, body, clazz, isList);
        }
    }

    protected <T> void doSuccess(ResultInfo result, JSONObject obj, Class<T> clazz, boolean isList) {
        // The parsed object is serialized again so Gson can read it; a subclass overriding this
        // sees the JSONObject first.
        doSuccessData(result, obj.toString(), clazz, isList);
    }

    protected <T> void doSuccess(ResultInfo result, JSONArray obj, Class<T> clazz, boolean isList) {
        doSuccessData(result, obj.toString(), clazz, isList);
    }

    protected <T> void doSuccess(ResultInfo result, String obj, Class<T> clazz, boolean isList) {
        doSuccessData(result, obj, clazz, isList);
    }

    /**
     * data 解析为 clazz (isList 时为 List); String 原样返回; data 为 null 或 "null" 时 obj 为 null, 仍算成功
     */
    protected <T> void doSuccessData(ResultInfo result, String data, Class<T> clazz, boolean isList) {
        Object obj = null;
        // A body that is exactly null yields a successful result with a null obj.
        if (data != null && !"null".equals(data)) {
            if (clazz == null || clazz == String.class) {
                obj = data;
            } else {
                try {
                    if (isList) {
                        // For clazz AreaBean this builds the type List<AreaBean>, so Gson returns
                        // a List of AreaBean.
                        obj = GSON.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
                    } else {
                        obj = GSON.fromJson(data, clazz);
                    }
                } catch (JsonParseException e) {
                    result.setErrorCode(ERROR_PARSE);
                    result.setMsg("数据解析错误");
                    onRequestError(result);
                    return;
                }
            }
        }
        result.setObj(obj);
        onRequestSuccess(result);
    }

    protected void onRequestSuccess(ResultInfo result) {
        listener.onRequestSuccess(result);
    }

    protected void onRequestError(ResultInfo result) {
        listener.onRequestError(result);
    }

    /**
     * 业务失败, data 放在 obj 里
     */
    protected void onRequestError(ResultInfo result, String data) {
        // Lets a subclass report a business failure while keeping the raw data for the listener.
        result.setObj(data);
        onRequestError(result);
    }

    private boolean showLoading() {
        // Non-Activity contexts never get a dialog, which also keeps the Activity casts in
        // hideLoading from failing; a finishing Activity gets none either.
        if (!showDialog || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        // Example: two overlapping requests raise the count to 2 but show the dialog once; it is
        // dismissed only when the second finishes and the count is back at 0.
        if (loadingCount == 0) {
            loadingDialog.show();
        }
        loadingCount++;
        return true;
    }

    private void hideLoading(boolean loading) {
        if (!loading) {
            return;
        }
        loadingCount--;
        // Skips dismiss once the Activity is destroyed and its window is gone.
        if (loadingCount == 0 && loadingDialog.isShowing() && !((Activity) context).isDestroyed()) {
            loadingDialog.dismiss();
        }
    }
}
