package com.norvara.browser.kklibrary.bean.base;

/**
 * The app server's reply envelope: {code, msg, data}; code 0 is success.
 */
public class Result<T> extends BaseResult {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
