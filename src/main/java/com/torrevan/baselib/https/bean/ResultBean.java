/*
 * Generic envelope in which T is the type of data; until set, code is 0 and msg and data are null.
 */
package com.torrevan.baselib.https.bean;

/**
 * 服务器统一返回 {code, msg, data}
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
