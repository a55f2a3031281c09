/*
 * Hosts a DWebView that loads the loadUrl intent extra, or ConstantUtils.SERVER_URL when that
 * extra is missing or empty. ServiceUrlBridge is registered as the page's JS object and reports
 * status back through updateNoticeView; status HTTP_STATUS_1101 closes the page.
 */
package com.torrevan.baselib.view.captcha.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.util.ServiceUrlBridge;

import wendu.dsbridge.DWebView;

/**
 * 客服网页
 */
public class ServiceUrlActivity extends Activity implements JSBridgeBase.JSInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DWebView dWebView = new DWebView(this);
        setContentView(dWebView);
        dWebView.addJavascriptObject(new ServiceUrlBridge(this, dWebView, this), null);
        String loadUrl = getIntent().getStringExtra("loadUrl");
        dWebView.loadUrl(TextUtils.isEmpty(loadUrl) ? ConstantUtils.SERVER_URL : loadUrl);
    }

    @Override
    public void updateNoticeView(int status) {
        if (ConstantUtils.HTTP_STATUS_1101 == status) {
            finish();
        }
    }
}
