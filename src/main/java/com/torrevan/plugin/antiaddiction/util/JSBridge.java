/*
 * Methods for the H5 page inside a WebRealNameActivity's DWebView, on top of JSBridgeBase. The
 * constructor passes the current Constant session values to the base class and keeps the loadUrl
 * and data extras from the launching intent. Each method returns returnString of a fixed tag, so
 * the page gets that tag even when nothing else happened.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JSBridge extends JSBridgeBase {

    private WebRealNameActivity mActivity;
    private DWebView mDWebView;

    private String mLoadUrlStr;
    private String params;

    private JSInterface jsInterface;

    public JSBridge(Activity activity, DWebView dWebView, JSInterface jsInterface,String id,
                    String limit) {
        super(activity, Constant.USER_TOKEN, Constant.SERVER_URL, id, limit, Constant.gameConventionUrl, Constant.childRuleUrl, Constant.privacyAgreementUrl,
                Constant.userAgreementUrl, "", Constant.isShowLogo);
        // Any activity other than WebRealNameActivity throws ClassCastException here.
        this.mActivity = (WebRealNameActivity) activity;
        this.mDWebView = dWebView;
        //根据当前的URL获取与H5交互的事件
        mLoadUrlStr = activity.getIntent().getStringExtra("loadUrl");
        params = activity.getIntent().getStringExtra("data");
        this.jsInterface = jsInterface;
    }


    //Token失效
    public String tokenInvalid(String json) throws JSONException {
        // json must hold a statusCode string that parses as an int; otherwise JSONException or
        // NumberFormatException escapes before any tag is returned.
        JSONObject jsonObject = new JSONObject(json);
        String returnMsg = "tokenExpired";
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString(returnMsg);
    }

    //切换账号
    public String switchAccount() throws JSONException {
        String returnMsg = "switchAccount";
        if (mActivity != null) {
            // Reports state 206 with the localized "login_invalid" text, then closes the page.
            AntiAddictionManager.getInstance().getAntiCallback().state(206, GetResUtils.getString(mActivity, "login_invalid"));
            mActivity.finish();
        }
        return returnString(returnMsg);
    }

    //实名认证成功
    public String realNameAuthComplete() throws JSONException {
        String returnMsg = "realNameAuthComplete";
        LogUtils.d("-------------realNameAuthComplete");
        if (mActivity != null) {
            // Off the UI thread, the timer cancel is only queued, so it can run after finish() has
            // already been called below.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d("-------------恭喜您通过实名注册");
                    TimerHelper.cancelTimer();


                }
            });
            mActivity.finish();
        }
        return returnString(returnMsg);
    }


    //跳转到外部浏览器
    public String startUrlBrowser(final String url) throws JSONException {
        String returnStr = "startWebUrl";
        if (mActivity == null) {
            return returnString(returnStr);
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // NEW_TASK lets the browser start as its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    // The resolveActivity check means startActivity is only called when some app
                    // can open the link; otherwise a toast is shown. The chooser lets the user
                    // pick a browser.
                    if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        LogUtils.d("sdk", "resolver = " + intent.resolveActivity(mActivity.getPackageManager()).getClassName());
                        mActivity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                    } else {
                        ToastUtils.show(mActivity, "链接错误或无浏览器");
                    }
                } catch (Exception e) {
                    ToastUtils.show(mActivity, "跳转浏览器出错");
                }
            }
        });

        return returnString(returnStr);
    }

    //刷新WebView
    public String refreshWebView() throws JSONException {
        String returnStr = "refreshWebView";
        // With no loadUrl extra nothing reloads, but the tag is still returned. Example: loadUrl
        // "page" and data "a=1" give "page?a=1".
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String finalUrl = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)) {
                finalUrl += ("?" + params);
            }
            mDWebView.loadUrl(finalUrl);
        }
        return returnString(returnStr);
    }


    /**
     * Intentionally a no-op for this bridge.
     */
    @Override
    public void bottomButtonCall(String json) {

    }

}
