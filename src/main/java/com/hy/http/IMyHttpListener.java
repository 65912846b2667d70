/*
 * Receives an HTTP request's outcome as a ResultInfo, on success or error.
 */
package com.hy.http;

import com.hy.frame.bean.ResultInfo;

public interface IMyHttpListener {
    void onRequestSuccess(ResultInfo resultInfo);

    void onRequestError(ResultInfo resultInfo);

}
