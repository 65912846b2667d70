package com.hy.frame.bean;

/**
 * 一次请求的结果: 请求码(接口的字符串资源id)、错误码、消息和解析出的对象
 */
public class ResultInfo {
    private int requestCode;
    private int errorCode;
    private String msg;
    private Object obj;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
