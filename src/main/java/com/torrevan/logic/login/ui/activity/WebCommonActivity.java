/*
 * Hosts a general web page in a CorWebView and exposes a JSBridge to its scripts. onCreate
 * registers the activity with LoginViewNavigator before building the view, so native results such
 * as phone binding can reach the page through sendStatus. The page URL and an optional query come
 * from the "loadUrl" and "data" intent extras. onDestroy reports the page time, unregisters only
 * if it is still the registered page, and then tears down the WebView.
 */
package com.torrevan.logic.login.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.pay.JSBridge;
import com.torrevan.logic.pay.view.CorWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用网页：加载 loadUrl（可带 data 参数），注册 JSBridge
 */
public class WebCommonActivity extends BaseActivity implements JSBridgeBase.JSInterface {
    private CorWebView webView;
    private JSBridge jsBridge;
    /**
     * timeConsumeName and startTime are set from outside through their setters. reportTimeConsume
     * sends nothing while the name is empty.
     */
    private String timeConsumeName;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        setContentView(findLayoutId("edf_ui_web_common"));
        // 绑定手机等结果通过 sendStatus 通知当前网页
        LoginViewNavigator.getInstance().setWebActivity(this);
        // initView must run before initData because initData configures the webView that initView
        // looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        webView = findViewId("web_common_webview");
        findViewId("web_common_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // The bridge gets this activity as its JSInterface, so calls from the page land on
        // showLoading, cancelLoading and updateNoticeView below.
        jsBridge = new JSBridge(this, webView, this, String.valueOf(GameConfig.userId));
        webView.addJavascriptObject(jsBridge, null);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("loadUrl");
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(url)) {
            // data is appended after a literal '?' without encoding, so it must already be a query
            // string. For example, "page" with data "a=1" loads "page?a=1". With no loadUrl extra,
            // nothing is loaded.
            webView.loadUrl(TextUtils.isEmpty(data) ? url : url + "?" + data);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void updateNoticeView(int status) {
        // Only status 1101 closes the page. Every other status is ignored.
        if (1101 == status) {
            finish();
        }
    }

    /**
     * 通知h5绑定手机号结果
     */
    public void sendStatus(JSONObject status) throws JSONException {
        // Sends the status under the name "bindPhone" through the bridge created in initData, so
        // this must not be called before initData has run.
        jsBridge.returnString("bindPhone", status);
    }

    public void setTimeConsumeName(String timeConsumeName) {
        this.timeConsumeName = timeConsumeName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 上报页面耗时
     */
    private void reportTimeConsume() {
        if (TextUtils.isEmpty(timeConsumeName)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("timeConsumeName", timeConsumeName);
            data.put("startTime", startTime);
            data.put("endTime", System.currentTimeMillis());
            // The name, start time and current time are passed to the bridge's parseTypeTwoData. A
            // JSONException while building the object is only printed.
            jsBridge.parseTypeTwoData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and leaves the activity only when there is
        // nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        reportTimeConsume();
        // Clears the registration only while it still points here, so a newer page that registered
        // itself meanwhile stays registered.
        if (LoginViewNavigator.getInstance().getWebActivity() == this) {
            LoginViewNavigator.getInstance().setWebActivity(null);
        }
        ((ViewGroup) webView.getParent()).removeView(webView);
        // The WebView is removed from its parent before destroy(), so it is no longer in the
        // hierarchy when it is destroyed.
        webView.destroy();
        super.onDestroy();
    }
}
