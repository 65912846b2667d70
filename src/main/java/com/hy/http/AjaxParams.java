/*
 * Ordered map of request parameters that MyHttpClient turns into a query string, a form body or a
 * multipart body.
 */
package com.hy.http;

import com.yolanda.nohttp.FileBinary;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数; 值为 null 的参数不发送, 含 FileBinary 时以 multipart 上传
 */
public class AjaxParams {
    /**
     * LinkedHashMap keeps insertion order; putting an existing key replaces its value but keeps
     * its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        // Stored as text, so int parameters are handled exactly like String ones.
        params.put(key, String.valueOf(value));
    }

    public void put(String key, FileBinary value) {
        params.put(key, value);
    }

    Map<String, Object> getParams() {
        return params;
    }
}
