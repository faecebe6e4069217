package com.quavoria.bean;

/**
 * Every reply body: {"code":200,"message":"...","data":...}. data is typed by the caller's TypeToken.
 */
public class MessageInfo<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
