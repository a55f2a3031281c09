/*
 * Shows a real-name web page in a DWebView that fills the activity, with a JSBridge registered so
 * the page can call native code and report status back through updateNoticeView. A 1101 status
 * closes the page, and every destroy, whatever its cause, has AntiAddictionManager query the
 * real-name state again.
 */
package com.torrevan.plugin.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.JSBridge;

import wendu.dsbridge.DWebView;

/**
 * 实名认证网页；关闭时重新查询实名状态
 */
public class WebRealNameActivity extends Activity implements JSBridgeBase.JSInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DWebView dWebView = new DWebView(this);
        setContentView(dWebView);
        dWebView.addJavascriptObject(new JSBridge(this, dWebView, this, Constant.USERID, Constant.REAL_NAME_STATE), null);
        String loadUrl = getIntent().getStringExtra("loadUrl");
        String data = getIntent().getStringExtra("data");
        // The data extra is appended as a query string: loadUrl page with data a=1 loads page?a=1,
        // while empty or missing data loads loadUrl unchanged.
        dWebView.loadUrl(TextUtils.isEmpty(data) ? loadUrl : loadUrl + "?" + data);
    }

    @Override
    public void updateNoticeView(int status) {
        if (ConstantUtils.HTTP_STATUS_1101 == status) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AntiAddictionManager.getInstance().queryRealNameInfo(Constant.CONTEXT);
    }
}
