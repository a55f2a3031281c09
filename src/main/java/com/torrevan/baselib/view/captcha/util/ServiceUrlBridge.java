/*
 * Handles calls from the service web page. It reports an expired token to the host's JSInterface,
 * closes the service activity, or reloads the page. The constructor takes session values from
 * ConstantUtils and the page URL and query data from the launching intent, so it must be built
 * from a ServiceUrlActivity whose intent carries those extras. refreshWebView reuses the same two
 * extras.
 */
package com.torrevan.baselib.view.captcha.util;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * JsBridge 与 js的交互
 */

public class ServiceUrlBridge extends JSBridgeBase {

    private ServiceUrlActivity serviceActivity;
    private DWebView webView;
    private String loadUrl;
    private String data;
    private JSInterface jsInterface;

    public ServiceUrlBridge(Activity activity, DWebView webView, JSInterface jsInterface) {
        super(activity, ConstantUtils.USER_TOKEN, ConstantUtils.SERVER_URL,
                String.valueOf(ConstantUtils.USER_ID), ConstantUtils.gameConventionUrl, ConstantUtils.childRuleUrl,
                ConstantUtils.privacyAgreementUrl, ConstantUtils.userAgreementUrl, "",
                ConstantUtils.isShowLogo);
        // The cast throws ClassCastException if any other Activity type is passed in.
        serviceActivity = (ServiceUrlActivity) activity;
        this.webView = webView;
        loadUrl = activity.getIntent().getStringExtra("loadUrl");
        data = activity.getIntent().getStringExtra("data");
        this.jsInterface = jsInterface;
    }

    @Override
    public void bottomButtonCall(String params) {

    }

    public String onTokenExpired(String statusCode) throws JSONException {

        // The argument is a JSON string such as {"statusCode":"1101"}. getString throws
        // JSONException if the key is missing, parseInt throws if the value is not numeric, and
        // the parsed number (1101 here) goes to updateNoticeView.
        JSONObject jsonObject = new JSONObject(statusCode);
        String stateCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(stateCode));
        return returnString("tokenExpired");
    }

    public String switchAccount() throws JSONException {

        if (serviceActivity != null) {
            serviceActivity.finish();
        }
        return returnString("switchAccount");
    }

    public String refreshWebView() throws JSONException {

        if (!TextUtils.isEmpty(loadUrl)) {
            // Example: loadUrl "page" with data "a=1" loads "page?a=1". With an empty loadUrl
            // nothing is loaded, but the acknowledgement string is still returned.
            String url = !TextUtils.isEmpty(data) ? loadUrl + "?" + data : loadUrl;
            webView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }
}
