/*
 * Both methods take a T, so a failure arrives as a T value rather than an exception; either method
 * may throw JSONException.
 */
package com.torrevan.baselib.https.callback;

import org.json.JSONException;

/**
 * 请求结果回调，T 为 Gson 解析的类型（HttpManger 从实现的接口泛型中读取）
 */
public interface GsonCallback<T> {
    void onFinish(T data) throws JSONException;

    void onFailure(T e) throws JSONException;
}
