/*
 * Receives the captcha page's result through a JavascriptInterface method. getData parses the JSON
 * and keeps ticket and randstr. It then closes the hosting activity and forwards ret and the map
 * to the callback registered on CaptchaLimitingManager.
 */
package com.torrevan.baselib.view.captcha.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码页（cindex.html）通过 JsToAndroidUtil 回传验证结果 {ret, ticket, randstr}
 */
public class CaptchaJsBridge {
    private Activity activity;
    private WebView webView;

    public CaptchaJsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void getData(String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        Map<String, String> result = new HashMap<>();
        result.put("ticket", json.optString("ticket"));
        result.put("randstr", json.optString("randstr"));
        activity.finish();
        if (CaptchaLimitingManager.getInstance().getJSAndrCallBack() != null) {
            CaptchaLimitingManager.getInstance().getJSAndrCallBack().result(json.optInt("ret", 2), result);
        }
    }
}
