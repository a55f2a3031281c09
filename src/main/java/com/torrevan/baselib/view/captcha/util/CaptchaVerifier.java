/*
 * Singleton that links a captcha prompt to a waiting caller. startVerify registers a result lambda
 * on CaptchaLimitingManager and opens the captcha web page. When the page reports back, the lambda
 * wraps ret, ticket and randstr into a RequestLimit for the current VerifyCallback.
 */
package com.torrevan.baselib.view.captcha.util;

import android.content.Context;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

/**
 * 请求返回 6001（验证失败）/6002（验证超时）时打开验证码页，并把验证结果交给回调
 */
public class CaptchaVerifier {
    private static CaptchaVerifier instance;
    private VerifyCallback callback;

    public interface VerifyCallback {
        void onVerifyResult(RequestLimit requestLimit);
    }

    public static synchronized CaptchaVerifier getInstance() {
        if (instance == null) {
            instance = new CaptchaVerifier();
        }
        return instance;
    }

    public void startVerify(Context context, int code) {
        LogUtils.d("captcha verify, code=" + code);
        CaptchaLimitingManager.getInstance().setJSAndrCallBack((ret, result) -> {
            // The callback field is read when the result arrives, not when startVerify ran, so a
            // later setCallback redirects delivery and reset drops it.
            if (callback != null) {
                callback.onVerifyResult(new RequestLimit(String.valueOf(ret), result.get("ticket"), result.get("randstr")));
            }
        });
        CaptchaLimitingManager.getInstance().showCaptchaWeb(context);
    }

    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    public VerifyCallback getCallback() {
        return callback;
    }

    public void reset() {
        callback = null;
    }
}
