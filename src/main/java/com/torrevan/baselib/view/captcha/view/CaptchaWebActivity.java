/*
 * Shows the captcha page. It reads an HTML asset, puts the captcha app id held by
 * CaptchaLimitingManager in place of the $appid$ placeholder, and loads the result into a
 * JavaScript-enabled WebView. The WebView has a CaptchaJsBridge registered under the name
 * JsToAndroidUtil. If the asset is empty, has no placeholder, or no app id has been set, the
 * activity finishes without showing the page. The back key does not close this screen.
 */
package com.torrevan.baselib.view.captcha.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaJsBridge;

public class CaptchaWebActivity extends AppCompatActivity {

    private WebView webView;
    private Activity activity;
    private CaptchaJsBridge jsBridge = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this, "captcha_tencent"));
        activity = this;
        webView = findViewById(GetResUtils.getId(this, "captcha_tencent_webview"));
        initWebView();
        String htmlString = loadCaptchaHtml();
        if (TextUtils.isEmpty(htmlString)) {
            finish();
            return;
        }
        // With a null base URL the document is loaded as about:blank, so relative references in
        // the asset do not resolve against any site.
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
    }

    private void initWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // This second setCacheMode call overrides the earlier LOAD_CACHE_ELSE_NETWORK, so
        // LOAD_NO_CACHE is the mode in effect.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 缓存模式
        webView.setBackgroundColor(0);
        jsBridge = new CaptchaJsBridge(activity, webView);
        // initWebView runs before loadDataWithBaseURL in onCreate, so the bridge is already
        // registered when the page's script first runs.
        webView.addJavascriptInterface(jsBridge, "JsToAndroidUtil");//调用获取结果
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses are consumed here and never reach super, so they do not close the activity.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String loadCaptchaHtml() {

        //验证码文件
        String htmlString = AndroidSystemUtils.getAssetFileToString(activity, "cindex.html");
        if (TextUtils.isEmpty(htmlString)) {
            return "";
        }
        // Example: with app id X, every $appid$ in the asset becomes X, because String.replace
        // substitutes all occurrences.
        if (htmlString.contains("$appid$")) {
            if (!TextUtils.isEmpty(CaptchaLimitingManager.getInstance().getCaptchaAppId())) {
                htmlString = htmlString.replace("$appid$", CaptchaLimitingManager.getInstance().getCaptchaAppId());
            } else {
                htmlString = "";
                finish();
            }
        } else {
            htmlString = "";
        }
        return htmlString;
    }
}
