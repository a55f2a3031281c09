/*
 * Handles calls that web pages running in a DWebView make into native code, for one of four hosts:
 * the pay activity, a common web activity, a CenterDialog or a BulletinDialog. Each constructor
 * fills only the fields for its host, so every handler checks those fields for null and acts only
 * on the host that is set. Handlers parse a JSON message string, act on the host (close it, log
 * out, bind a phone, open a browser, update stored accounts) and answer with returnString(name)
 * from the base class. Static GameConfig fields such as preOrderId, isBindingPhone and
 * centerDialog carry state beyond this bridge.
 */
package com.torrevan.logic.pay;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.ScreenShotUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.dialog.BulletinDialog;
import com.torrevan.logic.login.ui.dialog.CenterDialog;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.activity.WebPayCommonActivity;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.StoragePermissionManager;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * 支付页Js交互事件集中处理
 */
public class JSBridge extends JSBridgeBase {

    private WebPayCommonActivity mPayActivity; //公用webActivity
    private WebCommonActivity mWebActivity; //公用webActivity
    /**
     * Set only by the two dialog constructors; it is the Activity behind the dialog and stays null
     * for the pay and common web activity hosts.
     */
    private Activity mActivity;
    private BulletinDialog bulletinDialog;
    private CenterDialog dialog;
    private DWebView mDWebView;
    private JSInterface jsInterface;
    /**
     * Page address and query string read from the host's launch Intent extras "loadUrl" and
     * "data"; refreshWebView rebuilds the URL from them.
     */
    private String mLoadUrlStr;
    private String params;


    /**
     * Pay host: only mPayActivity among the host fields is set, so the dialog and mActivity
     * branches of every handler stay inert.
     */
    public JSBridge(WebPayCommonActivity context, DWebView mWebView,
                    JSInterface jsInterface, String pageName) {
        super(context,
                GameConfig.userToken,
                GameConfig.serviceUrl,
                pageName, GameConfig.gameConventionUrl,
                GameConfig.childRuleUrl,
                GameConfig.privacyAgreementUrl,
                GameConfig.userAgreementUrl,
                GameConfig.boundPhone,
                GameConfig.showLogo);
        // Either extra may be absent and leave its field null, which refreshWebView handles
        // through TextUtils.isEmpty.
        mLoadUrlStr = context.getIntent().getStringExtra("loadUrl");
        params = context.getIntent().getStringExtra("data");
        this.mPayActivity = context;
        this.mDWebView = mWebView;
        this.jsInterface = jsInterface;
    }

    /**
     * CenterDialog host: mActivity and dialog are set, so showTip, loadingFinish, goWxServer and
     * goWechatApi act only for this host.
     */
    public JSBridge(Activity context, CenterDialog dialog, DWebView mWebView,
                    JSInterface jsInterface, String pageName) {
        super(context,
                GameConfig.userToken,
                GameConfig.serviceUrl,
                pageName, GameConfig.gameConventionUrl,
                GameConfig.childRuleUrl,
                GameConfig.privacyAgreementUrl,
                GameConfig.userAgreementUrl,
                GameConfig.boundPhone,
                GameConfig.showLogo);
        mLoadUrlStr = context.getIntent().getStringExtra("loadUrl");
        params = context.getIntent().getStringExtra("data");
        this.mActivity = context;
        this.dialog = dialog;
        this.mDWebView = mWebView;
        this.jsInterface = jsInterface;
    }

    /**
     * BulletinDialog host: mActivity and bulletinDialog are set; goWebView and goUserInfoCenter
     * act only for this host.
     */
    public JSBridge(Activity context, BulletinDialog bulletinDialog, DWebView mWebView,
                    JSInterface jsInterface, String pageName) {
        super(context,
                GameConfig.userToken,
                GameConfig.serviceUrl,
                pageName, GameConfig.gameConventionUrl,
                GameConfig.childRuleUrl,
                GameConfig.privacyAgreementUrl,
                GameConfig.userAgreementUrl,
                GameConfig.boundPhone,
                GameConfig.showLogo);
        mLoadUrlStr = context.getIntent().getStringExtra("loadUrl");
        params = context.getIntent().getStringExtra("data");
        this.mActivity = context;
        this.bulletinDialog = bulletinDialog;
        this.mDWebView = mWebView;
        this.jsInterface = jsInterface;
    }

    /**
     * Common web activity host: only mWebActivity is set, which startUrlBrowser's first block,
     * changeBindPhone's first block and getPhotoLibraryStatus rely on.
     */
    public JSBridge(WebCommonActivity context, DWebView mWebView,
                    JSInterface jsInterface, String pageName) {
        super(context,
                GameConfig.userToken,
                GameConfig.serviceUrl,
                pageName, GameConfig.gameConventionUrl,
                GameConfig.childRuleUrl,
                GameConfig.privacyAgreementUrl,
                GameConfig.userAgreementUrl,
                GameConfig.boundPhone,
                GameConfig.showLogo);
        mLoadUrlStr = context.getIntent().getStringExtra("loadUrl");
        params = context.getIntent().getStringExtra("data");
        this.mWebActivity = context;
        this.mDWebView = mWebView;
        this.jsInterface = jsInterface;
    }

    /**
     * 支付成功回调 用于通知SDK
     */
    public String zfFinishNotify(String msg) throws JSONException {
        // Acts only for the pay host; other hosts just get the reply. The pay activity finishes
        // whether or not msg was empty.
        if (mPayActivity != null) {
            if (!TextUtils.isEmpty(msg)) {
                JSONObject jsonObject = new JSONObject(msg);
                // getString throws JSONException when state is missing, so such a message leaves
                // before the report, the PayManager callback and the finish.
                String state = jsonObject.getString("state");
                String cpOrderId = jsonObject.optString("orderId");
                String payMoney = jsonObject.optString("money");
                String isReport = jsonObject.optString("isReport");
                LogUtils.e("zfFinish=" + msg);
                // Only state 2 is logged as a success; for
                // {"state":"2","orderId":"A1","money":"6"} the log reads orderId=A1, money= 6.
                if (!TextUtils.isEmpty(state) && 2 == Integer.parseInt(state)) {
                    LogUtils.d("pay success orderId=" + cpOrderId + ", money= " + payMoney + ", isReport= " + isReport);
                    Boolean.parseBoolean(isReport);
                }
                //PC支付上报
                if (!TextUtils.isEmpty(GameConfig.preOrderId)) {
                    // With a non-empty GameConfig.preOrderId the report ties it to cpOrderId; both
                    // callbacks clear it, so a later finish does not report the same id again.
                    LoginApiHelper.updateQrCodePayState(mPayActivity, "PRE_ORDER", GameConfig.preOrderId, cpOrderId, new IGameCallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            // The response object is cast to String; the success path only logs
                            // and clears the pre-order id.
                            onPaySuccessReport((String) object);
                        }

                        public void onPaySuccessReport(String response) {
                            LogUtils.i("PC支付成功完成上报");
                            GameConfig.preOrderId = "";
                        }

                        @Override
                        public void onFailure(int code, String response) {
                            LogUtils.i("PC支付上报失败，code=" + code + ",msg=" + response);
                            GameConfig.preOrderId = "";
                        }
                    });
                }
                // Every parsed state, not only 2, is passed to PayManager as an int, so it decides
                // the outcome for each value; a non-numeric state throws NumberFormatException
                // here.
                int type = Integer.parseInt(state);
                PayManager.getInstance().payCallbackHandler(mPayActivity, type);
            }
            mPayActivity.finish();
        }
        return returnString("zfFinishNotify");
    }

    /**
     * Parses statusCode from msg as an int and passes it to the JSInterface to update its notice
     * view; a missing or non-numeric code throws before the reply is built.
     */
    public String tokenInvalid(String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        String statusCode = jsonObject.getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    /**
     * Closes the host this bridge was built for: the common web activity finishes, the pay host
     * goes through exitPay, the CenterDialog is dismissed and the BulletinDialog closed.
     */
    @Override
    public String closeWebView() throws JSONException {
        if (mWebActivity != null) {
            mWebActivity.finish();
        }
        if (mPayActivity != null) {
            mPayActivity.exitPay();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (bulletinDialog != null) {
            bulletinDialog.close();
        }
        return returnString("closeWebView");
    }

    /**
     * msg is always parsed, and a missing "msg" field throws for every host, but only the
     * CenterDialog shows the text, after a delay.
     */
    public String showTip(String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject(msg);
        String showTipMsg = jsonObject.getString("msg");
        if (dialog != null) {
            dialog.showToastDelayed(showTipMsg);
        }
        return returnString("showTip");
    }

    /**
     * Tells the CenterDialog its page has loaded so it shows itself after a delay; no effect for
     * other hosts.
     */
    public String loadingFinish() throws JSONException {
        if (dialog != null) {
            dialog.showDialogDelayed();
        }
        return returnString("loadingFinish");
    }

    /**
     * An empty msg skips parsing; only the bulletin host opens linkUrl, through its own common web
     * page.
     */
    public String goWebView(String msg) throws JSONException {
        if (!TextUtils.isEmpty(msg) && bulletinDialog != null) {
            JSONObject jsonObject = new JSONObject(msg);
            String linkUrl = jsonObject.getString("linkUrl");
            bulletinDialog.openCommonWebPage(linkUrl);
        }
        return returnString("goWebView");
    }

    //切换账号  通知CP退出登录
    public String switchAccount() throws JSONException {
        // Cleared for every host before any logout.
        ConstantUtils.isInitFloating = false;
        // Each host runs the same sequence: log out through LoginManager, clear the anti-addiction
        // real-name query callback, then close the host; dialog hosts log out with mActivity.
        if (mWebActivity != null) {
            LoginManager.getInstance().logout(mWebActivity);
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            mWebActivity.finish();
        }
        if (mPayActivity != null) {
            LoginManager.getInstance().logout(mPayActivity);
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            mPayActivity.finish();
        }
        if (dialog != null) {
            LoginManager.getInstance().logout(mActivity);
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            dialog.dismiss();
        }
        if (bulletinDialog != null) {
            LoginManager.getInstance().logout(mActivity);
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            // The BulletinDialog is dismissed here, whereas closeWebView calls close() on it.
            bulletinDialog.dismiss();
        }
        return returnString("switchAccount");
    }

    //绑定手机号码
    public String bindPhone() throws JSONException {
        // Old phone-bound listeners are cleared and GameConfig.isBindingPhone set before the bind
        // flow starts; both dialog hosts reach the third branch through mActivity.
        if (mWebActivity != null) {
            LoginManager.getInstance().clearPhoneBoundListener();
            GameConfig.isBindingPhone = true;
            LoginManager.getInstance().startBindPhone(mWebActivity);
        }
        if (mPayActivity != null) {
            LoginManager.getInstance().clearPhoneBoundListener();
            GameConfig.isBindingPhone = true;
            LoginManager.getInstance().startBindPhone(mPayActivity);
        }
        if (mActivity != null) {
            LoginManager.getInstance().clearPhoneBoundListener();
            GameConfig.isBindingPhone = true;
            LoginManager.getInstance().startBindPhone(mActivity);
        }
        return returnString("bindPhone");
    }

    //认证实名认证
    public String gotoAuthRealNameAuth() throws JSONException {
        // Shows the anti-addiction notice view on the host's Activity; dialog hosts use mActivity.
        if (mWebActivity != null) {
            AntiAddictionManager.getInstance().showNoticeView(mWebActivity);
        }
        if (mPayActivity != null) {
            AntiAddictionManager.getInstance().showNoticeView(mPayActivity);
        }
        if (mActivity != null) {
            AntiAddictionManager.getInstance().showNoticeView(mActivity);
        }
        return returnString("gotoAuthRealNameAuth");
    }

    public String goWxServer(String msg) throws JSONException {
        // Only the CenterDialog host acts. A non-empty wxName is copied to the clipboard as plain
        // text, then the storage permission check runs; granted or refused, the dialog's WebView
        // is saved as a screenshot, a toast reports the result and goWechatApi launches the app.
        if (dialog != null) {
            JSONObject jsonObject = new JSONObject(msg);
            String wxName = jsonObject.getString("wxName");
            if (!TextUtils.isEmpty(wxName)) {
                ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", wxName));
            }
            StoragePermissionManager.getInstance().checkStoragePermission(mActivity, new StoragePermissionManager.PermissionCallback() {
                @Override
                public void onGranted() {
                    if (ScreenShotUtils.saveScreenShotFromView(dialog.getWebView(), mActivity)) {
                        ToastUtils.show(mActivity, "公众号二维码截屏成功");
                    } else {
                        ToastUtils.show(mActivity, "公众号二维码截屏失败");
                    }
                    // goWechatApi declares JSONException, which inside the callback can only be
                    // caught and printed.
                    try {
                        goWechatApi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRefused() {
                    if (ScreenShotUtils.saveScreenShotFromView(dialog.getWebView(), mActivity)) {
                        ToastUtils.show(mActivity, "公众号二维码截屏成功");
                    } else {
                        ToastUtils.show(mActivity, "公众号二维码截屏失败");
                    }
                    try {
                        goWechatApi();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return returnString("goWxServer");
    }


    public String startUrlBrowser(String msg) throws JSONException {
        // Opens the url field of msg with an ACTION_VIEW intent in the BROWSABLE category, in a
        // new task. Bad JSON, a missing url or no app to handle it are all caught and shown as a
        // toast, so these errors never leave this method.
        if (mWebActivity != null) {
            try {
                JSONObject object = new JSONObject(msg);
                String url = object.getString("url");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mWebActivity.startActivity(intent);
            } catch (Exception unused) {
                ToastUtils.show(mWebActivity, "跳转浏览器出错");
            }
        }
        // Same steps for the pay host.
        if (mPayActivity != null) {
            try {
                JSONObject object = new JSONObject(msg);
                String url = object.getString("url");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mPayActivity.startActivity(intent);
            } catch (Exception unused) {
                ToastUtils.show(mPayActivity, "跳转浏览器出错");
            }
        }
        // Same steps for dialog hosts, launched from mActivity.
        if (mActivity != null) {
            try {
                JSONObject object = new JSONObject(msg);
                String url = object.getString("url");
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (Exception unused) {
                ToastUtils.show(mActivity, "跳转浏览器出错");
            }
        }
        return returnString("startUrlBrowser");
    }

    public String goWechatApi() throws JSONException {
        // Only dialog hosts try the launch. The intent names a fixed external package's launcher
        // activity by explicit ComponentName; if that app is absent, ActivityNotFoundException
        // becomes a toast asking the user to install it.
        if (mActivity != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName componentName = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                //打开微信失败
                ToastUtils.show(mActivity, "检查到您手机没有安装微信，请安装后使用该功能");
            }
        }
        return returnString("goWechatApi");
    }

    public String goUserInfoCenter(String msg) throws JSONException {
        // linkUrl is parsed on the calling thread before the host check, so a missing field throws
        // for every host.
        JSONObject object = new JSONObject(msg);
        String linkUrl = object.getString("linkUrl");
        if (mActivity != null && bulletinDialog != null) {
            // Dialog work is posted to the UI thread: the bulletin closes, then a new CenterDialog
            // is stored in GameConfig.centerDialog and loads linkUrl with argument 2.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bulletinDialog.close();
                    GameConfig.centerDialog = new CenterDialog(mActivity);
                    GameConfig.centerDialog.loadUrl(linkUrl, 2);
                }
            });
        }

        return returnString("goUserInfoCenter");
    }

    public String changeBindPhone(String msg) throws JSONException {
        JSONObject object = new JSONObject(msg);
        String newPhone = object.getString("newPhone");
        // Replaces userName with newPhone on the first stored account whose userToken equals
        // Constant.USER_TOKEN and whose loginType is 1 or 9, then writes it through DBHelper;
        // break stops after that one update. An empty newPhone changes nothing.
        if (!TextUtils.isEmpty(newPhone)) {
            if (mWebActivity != null) {
                for (DBHelper.SdkAccount sdkAccount : AccountHelper.getDbAccountsList(mWebActivity)) {
                    if (sdkAccount.userToken.equals(Constant.USER_TOKEN)) {
                        if (sdkAccount.loginType == 1 || sdkAccount.loginType == 9) {
                            sdkAccount.userName=newPhone;
                            DBHelper.getDatabaseInstance(mWebActivity).updateAccount(sdkAccount);
                            LogUtils.i("changBindPhone update success "+"newPhone=="+newPhone);
                            break;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(newPhone)) {
            // Same update for dialog hosts, using mActivity for the account list and database.
            if (mActivity != null) {
                for (DBHelper.SdkAccount sdkAccount : AccountHelper.getDbAccountsList(mActivity)) {
                    if (sdkAccount.userToken.equals(Constant.USER_TOKEN)) {
                        if (sdkAccount.loginType == 1 || sdkAccount.loginType == 9) {
                            sdkAccount.userName=newPhone;
                            DBHelper.getDatabaseInstance(mActivity).updateAccount(sdkAccount);
                            LogUtils.i("changBindPhone update success "+"newPhone=="+newPhone);
                            break;
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(newPhone)) {
            if (mActivity != null) {
                for (DBHelper.SdkAccount sdkAccount : AccountHelper.getDbAccountsList(mActivity)) {
                    if (sdkAccount.userToken.equals(Constant.USER_TOKEN)) {
                        if (sdkAccount.loginType == 1 || sdkAccount.loginType == 9) {
                            sdkAccount.userName=newPhone;
                            DBHelper.getDatabaseInstance(mActivity).updateAccount(sdkAccount);
                            LogUtils.i("changBindPhone update success "+"newPhone=="+newPhone);
                            break;
                        }
                    }
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /**
     * Records msg as the name of a timed step and the current time as its start on an activity
     * host; dialog hosts ignore it. It returns nothing, unlike the other handlers.
     */
    @Override
    public void bottomButtonCall(String msg) {
        if (mWebActivity != null) {
            mWebActivity.setTimeConsumeName(msg);
            mWebActivity.setStartTime(System.currentTimeMillis());
        }
        if (mPayActivity != null) {
            mPayActivity.setTimeConsumeName(msg);
            mPayActivity.setStartTime(System.currentTimeMillis());
        }
    }

    public String refreshWebView() throws JSONException {
        // Reloads from the launch extras: with loadUrl L and data a=1 it loads L?a=1; with no data
        // the bare L; with no loadUrl nothing reloads.
        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String url = !TextUtils.isEmpty(params) ? mLoadUrlStr + "?" + params : mLoadUrlStr;
            mDWebView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    //H5相册状态
    public String getPhotoLibraryStatus() throws JSONException {
        // authFlag stays 0 for every host but the common web activity. There it is 3, dropped to 2
        // on API 23 and above when WRITE_EXTERNAL_STORAGE is not granted; below API 23 that
        // permission is granted at install, so 3 stays.
        int authFlag = 0;
        if (mWebActivity != null) {
            authFlag = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(mWebActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    authFlag = 2;
                }
            }
        }

        JSONObject status = null;
        try {
            status = new JSONObject();
            status.put("status", authFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is built here, not through returnString, and content carries the status
        // object, e.g. {"method":"getPhotoLibraryStatus","platform":"1","content":{"status":2}}.
        JSONObject json = new JSONObject();
        json.put("method", "getPhotoLibraryStatus");
        json.put("platform", "1");
        json.put("content", status);
        return json.toString();
    }
}
