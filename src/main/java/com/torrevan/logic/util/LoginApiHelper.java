/*
 * Sends the SDK's account requests to the server: login in its several forms, registration, phone
 * binding, privacy consent, role upload, scan-code status and activation reporting. Each request
 * bean is serialized with Gson and posted through CommonHttpApi, and the reply goes to an
 * anonymous GsonCallback whose onFinish runs handleSuccess and whose onFailure runs handleFailure.
 * The login methods end in LoginHelper.onAccountLoginSuccess with a numeric login type, or in
 * LoginHelper.showLoginFailure. Some calls chain: registerAccount calls loginAccount,
 * requestWeChatAccessToken leads to wechatAuth and then wechatLogin, and douyinAuth leads to
 * douyinLogin. Shared state is the static GameConfig fields isVisitorLogin and boundPhone, the
 * saved account records reached through AccountHelper, and a shared-preference flag for
 * activation.
 */
package com.torrevan.logic.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ScreenShotUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.http.ApiPaths;
import com.torrevan.logic.http.CommonHttpApi;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.request.AccountPsdRegister;
import com.torrevan.logic.login.bean.request.BindPhoneCodeBean;
import com.torrevan.logic.login.bean.request.DouYinAuthBean;
import com.torrevan.logic.login.bean.request.DouYinLoginBean;
import com.torrevan.logic.login.bean.request.GetTipsPrivacyBean;
import com.torrevan.logic.login.bean.request.OneKeyLogin;
import com.torrevan.logic.login.bean.request.PCScanCodeBean;
import com.torrevan.logic.login.bean.request.PCScanCodePayBean;
import com.torrevan.logic.login.bean.request.PhoneCodeLogin;
import com.torrevan.logic.login.bean.request.QqLoginBean;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.login.bean.request.TouristLogin;
import com.torrevan.logic.login.bean.request.UpdateAgreePrivacyBean;
import com.torrevan.logic.login.bean.request.UserExtraBean;
import com.torrevan.logic.login.bean.request.WeChatAuthBean;
import com.torrevan.logic.login.bean.request.WeChatLoginBean;
import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.DouYinUserInfoBean;
import com.torrevan.logic.login.bean.response.GetPrivacyTextBean;
import com.torrevan.logic.login.bean.response.QuickAccountPwd;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.logic.login.bean.response.WeChatAccountBean;
import com.torrevan.logic.login.bean.response.WeChatUserInfoBean;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 登录相关接口
 */

public class LoginApiHelper {
    /**
     * Base address for a user-info GET; the access token is appended straight after the trailing
     * equals sign.
     */
    private static final String wechatUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=";

    /**
     * 快速创建账号和密码
     */
    public static void requestQuickAccount(final Context context) {
        // The body is only the base request bean, with no credentials, because the server is the
        // one that makes the account and password.
        MRequestBase base = new MRequestBase();
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.QUICK_MAKE_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(base), new GsonCallback<ResultBean<QuickAccountPwd>>() {

            @Override
            public void onFailure(ResultBean<QuickAccountPwd> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<QuickAccountPwd> e) throws JSONException {
                handleSuccess(e);
            }

            // Puts the generated credentials into a JSON object under the keys account and pwd and
            // passes it to the navigator with view type 15.
            public void handleSuccess(ResultBean<QuickAccountPwd> e) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("account", e.getData().getAccount());
                    jsonObject.put("pwd", e.getData().getPwd());
                    LoginViewNavigator.getInstance().showLoginType(15, jsonObject);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    LoginHelper.showLoginFailure(context, e2.hashCode(), e.getMsg());
                }
            }

            public void handleFailure(ResultBean<QuickAccountPwd> e) {
                // A null reply is dropped with no tip; many of the failure handlers below use the
                // same guard.
                if (e == null) return;
                LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
            }
        });
    }
    /**
     * 注册账号，数字和字母
     */
    public static void registerAccount(final Context context, final String accountContent, final String password, final boolean preStartAntiAddiction) {
        // Registration and login build the same AccountPsdRegister body and differ only in path,
        // so the credentials can be posted to the login path again after registration.
        final AccountPsdRegister.AccountPsdRegisterBean accountPsdRegisterBean = new AccountPsdRegister.AccountPsdRegisterBean(accountContent, password);
        AccountPsdRegister mRequestBean = new AccountPsdRegister(accountPsdRegisterBean);
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.CUSTOMER_REGISTER_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(mRequestBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean resultBean) {
                // When the flag is true the context is cast to Activity for the screenshot, so
                // callers that pass true must pass an Activity or the cast throws
                // ClassCastException.
                if (preStartAntiAddiction) {
                    ScreenShotUtils.saveScreenShotFormActivity((Activity) context);
                }
                ToastUtils.show(context, "注册成功，即将进入游戏~");
                StatisticsTools.register("Account");
                // The click event carries GameConfig.userId as it is at this point, before the
                // login request below has been sent.
                CommonUtils.doPointClickData(context, "EV-CK-RGRS-01", null, String.valueOf(GameConfig.userId));
                // Registration does not log the user in; the same account and password go to the
                // login path, and that call's own callback finishes the login or shows its error.
                loginAccount(context, accountContent, password);
            }

            public void handleFailure(ResultBean e) {
                if (e == null) return;
                LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
            }
        });
    }

    /**
     * 登录账号
     */
    public static void loginAccount(final Context context, final String accountContent, final String password) {
        final AccountPsdRegister.AccountPsdRegisterBean accountPsdRegisterBean = new AccountPsdRegister.AccountPsdRegisterBean(accountContent, password);
        AccountPsdRegister mRequestBean = new AccountPsdRegister(accountPsdRegisterBean);
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.CUSTOMER_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(mRequestBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                // This handler checks the reply code, so a finished reply whose code is not 200 is
                // shown as a failure and never reaches onAccountLoginSuccess.
                if (e.getCode() != ConstantUtils.HTTP_STATUS_200) {
                    LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
                    return;
                }
                // Login type 2 is recorded, with the account as typed used as the display name.
                LoginHelper.onAccountLoginSuccess(context, accountContent, 2, e.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) return;
                LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
            }
        });
    }
    /**
     * 验证TOKEN登录
     */
    public static void tokenLogin(final Context context, final String userToken, final String aliasName, final int loginType, final AutoLoginDialog.AutoLoginCallback autoLoginCallback) {
        MRequestBase base = new MRequestBase();
        // The caller's userToken is sent through postWithGivenToken rather than postWithToken; the
        // body is the empty base bean.
        CommonHttpApi.getInstance().postWithGivenToken(context, userToken, ApiPaths.TOKEN_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(base), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                // Login type 8 is the type visitorLogin reports, so an auto-login of a saved
                // visitor account sets the visitor flag again, and bindPhone later reads that
                // flag.
                if (8 == loginType) {
                    GameConfig.isVisitorLogin = true;
                }
                LoginHelper.onAccountLoginSuccess(context, aliasName, loginType, e.getData());
                // autoLoginCallback is called on both outcomes without a null check, so callers
                // must pass one; here it runs after the login success handling returns.
                autoLoginCallback.onComplete();
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                // Any failure, a null reply included, opens the login container with view 4
                // instead of showing an error tip.
                LoginViewNavigator.getInstance().launchLoginContainer(context, 4);
                autoLoginCallback.onComplete();
            }
        });
    }

    /**
     * Logs in with a saved account record by posting that record's token to the same token-login
     * path tokenLogin uses; on success the record's own name and login type are reused.
     */
    public static void loginWithSavedToken(final Context context, DBHelper.SdkAccount sdkAccount, final HistoryView.Callback callback) {
        MRequestBase base = new MRequestBase();
        // The anonymous callback reads the record through this final local.
        final DBHelper.SdkAccount account = sdkAccount;
        CommonHttpApi.getInstance().postWithGivenToken(context, sdkAccount.userToken, ApiPaths.TOKEN_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(base), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                // The reply code is not checked here; any finished reply goes on with the record's
                // name and type.
                LoginHelper.onAccountLoginSuccess(context, account.userName, account.loginType, e.getData());
            }
            public void handleFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                if (e == null) return;

                // Codes 1101, 1102 and 1103 ask the history view to refresh rather than showing an
                // error; any other code goes to showLoginFailure.
                if (ConstantUtils.HTTP_STATUS_1101 == e.getCode() || ConstantUtils.HTTP_STATUS_1102 == e.getCode()
                        || ConstantUtils.HTTP_STATUS_1103 == e.getCode()) {
                    callback.onRefresh();
                } else {
                    LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
                }
            }
        });
    }

    /**
     * 用游客ID游客登录
     */
    public static void visitorLogin(final Context context, String visitorId) {
        // The visitor id alone makes up the account params, and no password is sent.
        final TouristLogin.VisitorAccountParamsBean accountParamsBean = new TouristLogin.VisitorAccountParamsBean(visitorId);
        TouristLogin loginBean = new TouristLogin(accountParamsBean);
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.VISITOR_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(loginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {

                // The visitor flag is set before onAccountLoginSuccess runs, so anything that call
                // triggers already sees it; the display name is empty and the login type is 8.
                GameConfig.isVisitorLogin = true;
                LoginHelper.onAccountLoginSuccess(context, "", 8, e.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) return;
                LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
            }
        });
    }


    /**
     * 手机验证码登录接口
     */
    public static void mobileLogin(final Context context, final String accountContent, final String passwordContent, final CheckCodeView.ResultCallback callback) {
        final PhoneCodeLogin.MobileAccountParamsBean mobileAccountParamsBean = new PhoneCodeLogin.MobileAccountParamsBean(accountContent, passwordContent);
        PhoneCodeLogin mRequestBean = new PhoneCodeLogin(mobileAccountParamsBean);
        // The phone number and the code entered with it are wrapped in PhoneCodeLogin and posted
        // to the mobile login path.
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.MOBILE_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(mRequestBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                // Login type 1 is recorded with the phone number as display name, and the view
                // callback gets 1 after the login handling returns.
                LoginHelper.onAccountLoginSuccess(context, accountContent, 1, e.getData());
                if (callback != null) {
                    callback.onResult(1);
                }
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                if (e == null) return;
                LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
                // The view callback hears of a failure only when the code is not 200 or the data
                // is missing. Code 2209 is passed on as 2209 and any other code becomes 0; for
                // example, code 1001 gives onResult(0). A failure reply with code 200 and data
                // present shows the tip but never calls the callback.
                if (e.getCode() != ConstantUtils.HTTP_STATUS_200 || e.getData() == null) {
                    if (callback != null) {
                        int result = 0;
                        if (e.getCode() == 2209) {
                            result = e.getCode();
                        }
                        callback.onResult(result);
                    }
                }
            }
        });
    }

    /**
     * 一键登录（手机号登录）
     */
    public static void oneKeyLogin(final Context context, String accountContent, final PhoneNumberAuthHelper phoneNumberAuthHelper) {
        // The value from the phone-number auth flow is the only param sent.
        final OneKeyLogin.OneKeyParamsBean oneKeyParamsBean = new OneKeyLogin.OneKeyParamsBean(accountContent);
        OneKeyLogin mRequestBean = new OneKeyLogin(oneKeyParamsBean);
        CommonHttpApi.getInstance().postWithLoadingOption(context, ApiPaths.ONEKEY_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(mRequestBean), true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                // The auth helper's login page is closed before the success handling; on failure
                // only its loading state is hidden and the page stays open.
                if (phoneNumberAuthHelper != null) {
                    phoneNumberAuthHelper.quitLoginPage();
                }
                // The display name is taken from the mobile field of the reply, not from the
                // request, and login type 9 is recorded; a reply with no data would throw
                // NullPointerException here.
                LoginHelper.onAccountLoginSuccess(context, e.getData().getMobile(), 9, e.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) return;
                if (phoneNumberAuthHelper != null) {
                    phoneNumberAuthHelper.hideLoginLoading();
                }
                LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
            }
        });
    }

    /**
     * QQ登录接口
     */
    public static void qqLogin(final Activity activity, final String aliasName, String... params) {
        // Only params[0] is read, so callers must pass at least one value or this throws
        // ArrayIndexOutOfBoundsException; any extra values are ignored.
        final QqLoginBean.QqAccountParamsBean qqAccountParamsBean = new QqLoginBean.QqAccountParamsBean(params[0]);
        QqLoginBean qqLoginBean = new QqLoginBean(qqAccountParamsBean);
        CommonHttpApi.getInstance().postWithToken(activity, ApiPaths.QQ_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(qqLoginBean), new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                // Login type 7 is recorded, with the caller's alias as display name.
                LoginHelper.onAccountLoginSuccess(activity, aliasName, 7, e.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) return;
                LoginHelper.showLoginFailure(activity, e.getCode(), e.getMsg());
            }
        });
    }

    /**
     * Takes the authorization code returned by WeChat and starts the chain wechatAuth then
     * wechatLogin; an empty code or a null activity ends the call with no request and no tip.
     */
    public static void requestWeChatAccessToken(final Activity activity, final String code, String tokenUrl) {
        // This returns when the code is empty or the activity is null.
        if (TextUtils.isEmpty(code) || activity == null) {
            return;
        }
        // The full token URL is built from GameConfig's app id, app secret and the code, but here
        // it is only logged; the code reaches the server through wechatAuth.
        String url = tokenUrl + GameConfig.wechatAppId + "&secret=" + GameConfig.wechatAppSecret + "&code=" + code + "&grant_type=authorization_code";
        // 日志中不输出secret
        LogUtils.i("EDF", "wechat_url" + url.replace("&secret=" + GameConfig.wechatAppSecret, "&secret=***"));

        wechatAuth(activity,code);
    }

    /**
     * Sends a plain GET to the given URL and logs either the parsed user info or the failure;
     * nothing is passed back to the caller.
     */
    public static void fetchWeChatUserInfo(final Activity activity, final String weChatInfoUrl, final WeChatAccountBean accountBean) {
        LogUtils.d("weChatInfoUrl=" + weChatInfoUrl);
        CommonHttpApi.getInstance().requestGet(activity, weChatInfoUrl, new GsonCallback<WeChatUserInfoBean>() {
            @Override
            public void onFailure(WeChatUserInfoBean e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(WeChatUserInfoBean e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(WeChatUserInfoBean e) {
                LogUtils.d("weChatInfo=" + e);
            }

            public void handleFailure(WeChatUserInfoBean e) {
                LogUtils.d("获取用户昵称失败=" + e);
            }
        });
    }


    /**
     * 微信登录接口
     */
    public static void wechatLogin(final Activity activity, final String aliasName, WeChatUserInfoBean weChatUserInfoBean) {
        // Returns quietly, with no failure tip, when the user info is null or its openid is empty;
        // an empty unionid is still sent.
        if (weChatUserInfoBean == null) {
            return;
        }
        String openIdKey = weChatUserInfoBean.getOpenid();
        String unionId = weChatUserInfoBean.getUnionid();
        LogUtils.d("openId=" + openIdKey);
        if (TextUtils.isEmpty(openIdKey)) {
            return;
        }
        // The openid, unionid, avatar URL and nickname from the user info make up the login
        // params.
        final WeChatLoginBean.WechatAccountParamsBean accountParamsBean = new WeChatLoginBean.WechatAccountParamsBean(openIdKey, unionId, weChatUserInfoBean.getHeadimgurl(), weChatUserInfoBean.getNickname());
        WeChatLoginBean weChatLoginBean = new WeChatLoginBean(accountParamsBean);
        CommonHttpApi.getInstance().postWithLoadingOption(activity, ApiPaths.WECHAT_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(weChatLoginBean), true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                // Login type 6 is recorded with the caller's alias, which wechatAuth fills with
                // the nickname.
                LoginHelper.onAccountLoginSuccess(activity, aliasName, 6, e.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) return;
                LoginHelper.showLoginFailure(activity, e.getCode(), e.getMsg());
            }
        });
    }

    /**
     * 手机号获取验证码
     */
    public static void sendVerifyCode(final Context context, SendVerifyCode code, int type, final  CheckCodeView.ResultCallback callback) {
        // The caller builds the SendVerifyCode body, and this method only posts it.
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.VERIFY_CODE_SEND_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(code), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) throws JSONException {
               handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean e) throws JSONException {
               handleSuccess(e);
            }

            public void handleSuccess(ResultBean e) throws JSONException {
                if (callback != null) {
                    // The type argument is passed back unchanged on success. On failure the
                    // callback is never called; only an error tip with the api_server_error string
                    // is shown.
                    callback.onResult(type);
                }
            }

            public void handleFailure(ResultBean e) {
                if (e == null) return;
                ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "api_server_error"), e.getCode(), e.getMsg());
            }
        });

    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(final Context context, final String accountContent, final String passwordContent, final CheckCodeView.ResultCallback callback) {
        final BindPhoneCodeBean.MobileAccountParamsBean mobileAccountParamsBean = new BindPhoneCodeBean.MobileAccountParamsBean(accountContent, passwordContent);
        BindPhoneCodeBean mRequestBean = new BindPhoneCodeBean(mobileAccountParamsBean);
        // The phone number and code are wrapped in BindPhoneCodeBean and posted with the current
        // token.
        CommonHttpApi.getInstance().postWithToken(context, ApiPaths.BIND_MOBILE_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(mRequestBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean e) throws JSONException {
                //游客账号登录，需要设置为手机账号
                if (GameConfig.isVisitorLogin) {
                    // This runs before boundPhone and the listeners are updated, so by the time
                    // they are told, the saved record is already a phone account and the visitor
                    // flag may be cleared.
                    markVisitorAccountConverted(context,accountContent);
                }
                // The bound number is kept in GameConfig; then the phone-bound listener and the
                // bind callback held by LoginManager are told, each only if one is registered.
                GameConfig.boundPhone = accountContent;
                if (LoginManager.getInstance().getPhoneBoundListener() != null) {
                    LoginManager.getInstance().getPhoneBoundListener().onPhoneBound();
                }
                if (LoginManager.getInstance().getBindPhoneCallback() != null) {
                    final BindPhoneResult bindPhoneResult = new BindPhoneResult();
                    bindPhoneResult.setBindPhone(true);
                    bindPhoneResult.setBindPhoneNumber(accountContent);
                    LoginManager.getInstance().getBindPhoneCallback().onSuccess(bindPhoneResult);
                }
                // After the listeners, the web side gets status 1 and the login UI is finished,
                // and only then does the view callback get 1.
                LoginHelper.notifyWebStatus("1");
                LoginViewNavigator.getInstance().finishLogin();
                if (callback != null) {
                    callback.onResult(1);
                }

            }

            public void handleFailure(ResultBean e) throws JSONException {
                if (e == null) return;
                // Code 2209 is shown through the login failure path; every other code gets the
                // generic server error tip.
                if (e.getCode() == 2209) {
                    LoginHelper.showLoginFailure(context, e.getCode(), e.getMsg());
                } else {
                    ErrorTipsUtils.showErrorTips(context, GetResUtils.getString(context, "api_server_error"), e.getCode(), e.getMsg());
                }
                // As in mobileLogin, the callback gets 2209 for that code and 0 for any other, and
                // only when the code is not 200 or the data is null.
                if (e.getCode() != ConstantUtils.HTTP_STATUS_200||e.getData() == null) {
                    if (callback != null) {
                        int result = 0;
                        if (e.getCode() == 2209) {
                            result = e.getCode();
                        }
                        callback.onResult(result);
                    }
                }
            }
        });

    }
    // 游客账号转手机账号
    private static void markVisitorAccountConverted(Context context, String phoneNum) {
        // Scans the saved accounts and converts only the first record whose login type is 8. That
        // record is written back with login type 1 under the phone number, keeping its user id,
        // token, privacy flag and last login time.
        try {
            ArrayList<DBHelper.SdkAccount> accountsList = AccountHelper.getDbAccountsList(context);

            // With no saved records, or none of type 8, nothing is written and
            // GameConfig.isVisitorLogin stays true.
            if (accountsList.size()>0){
                for (int i = 0; i < accountsList.size(); i++) {
                    if (accountsList.get(i).loginType == 8){
                        DBHelper.SdkAccount sdkAccount = accountsList.get(i);
                        sdkAccount.loginType = 1;
                        AccountHelper.updateAccount(context,phoneNum,sdkAccount.userId, sdkAccount.userToken,sdkAccount.loginType,
                                sdkAccount.isAgreementPrivacy,sdkAccount.lastLoginTime);
                        // The flag is cleared only once a record has been rewritten, and the loop
                        // stops there, so any later type-8 records are left as they are.
                        GameConfig.isVisitorLogin = false;
                        break;
                    }
                }
            }
        }catch (Exception e){
            // An exception while reading or updating also clears the flag, so after a failed
            // conversion the session is no longer treated as a visitor one.
            GameConfig.isVisitorLogin = false;
            e.printStackTrace();
        }



    }

    /**
     * 上报隐私协议
     */
    public static void updateAgreePrivacy(final Activity activity, int isAgree) {
        // A null activity ends the call after logging; otherwise isAgree is sent as the agreement
        // value, and the reply is only logged, never passed back.
        if (activity == null) {
            LogUtils.e("updateAgreePrivacy activity is null");
            return;
        }
        UpdateAgreePrivacyBean privacyBean = new UpdateAgreePrivacyBean();
        privacyBean.setAgreeAgreement(isAgree);
        CommonHttpApi.getInstance().postWithToken(activity, ApiPaths.USER_AGREEMENT_SAVE_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(privacyBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) throws JSONException {
               handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean e) throws JSONException {
                 handleSuccess(e);
            }

            public void handleSuccess(ResultBean e) {
                if (e != null) {
                    LogUtils.i("隐私协议同意上报成功，状态码：" + e.getCode() + " msg=" + e.getMsg());
                }
            }
            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.i("隐私协议同意上报失败，状态码：" + e.getCode() + " msg=" + e.getMsg());
                }
            }
        });
    }

    /**
     * 获取隐私协议文本
     */
    public static void getPrivacyText(final Activity activity, final IGameCallBack<GetPrivacyTextBean> callBack) {
        // A null activity is logged and the callback is never called.
        if (activity == null) {
            LogUtils.e("getPrivacyText activity is null");
            return;
        }
        GetTipsPrivacyBean getTipsBean = new GetTipsPrivacyBean();
        //初始化客户端参数信息
        ClientBean clientBean = new ClientBean("2.3.2", "2025-04-24_17-52",
                "android" + AndroidSystemUtils.getSystemVersion(), "INLAND", "zh_CN", "GP", "STANDARD", "MAINLAND",
                "2.3.2", "2.3.2", Build.BRAND + ":" + Build.MODEL);
        // The common bean carries the app's package name and the client bean above, which adds the
        // system version and the device brand and model joined by a colon, for example brand X
        // with model Y gives X:Y.
        CommonBean commonBean = new CommonBean("", activity.getPackageName(), "", "", clientBean, false, "", "");
        getTipsBean.setCommon(commonBean);
        CommonHttpApi.getInstance().postWithToken(activity, ApiPaths.TIPS_AGREEMENT_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(getTipsBean), new GsonCallback<ResultBean<GetPrivacyTextBean>>() {
            @Override
            public void onFailure(ResultBean<GetPrivacyTextBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<GetPrivacyTextBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<GetPrivacyTextBean> e) {
                LogUtils.d("获取文本信息成功");
                // A finished reply that is null never reaches the callback. A failure always does,
                // with code -1 and the server message, or null when there is no reply.
                if (e != null) {
                    callBack.onSuccess(e.getData());
                }
            }

            public void handleFailure(ResultBean<GetPrivacyTextBean> e) {
                if (e != null) {
                    LogUtils.e("获取文本信息失败，状态码：" + e.getCode() + " msg=" + e.getMsg());
                }
                callBack.onFailure(-1, e != null ? e.getMsg() : null);
            }
        });
    }


    /**
     * 上报角色信息
     */
    public static void uploadRoleInfo(final Activity activity, UserExtraData extraData, final IGameCallBack<Object> callBack) {
        //角色ID、角色等级、区服ID不能为0或-1
        if(extraData.getRoleId().equals("0") || extraData.getRoleId().equals("-1")){
            // The checks run in order: role id, then role level, then server id. The first value
            // equal to 0 or -1 shows its toast and returns, with no request and no callback; a
            // null from any of these getters throws NullPointerException.
            ToastUtils.show(activity, "角色ID不能为0或-1");
            return;
        }
        if(extraData.getRoleLevel().equals("0") || extraData.getRoleLevel().equals("-1")){
            ToastUtils.show(activity, "角色等级不能为0或-1");
            return;
        }
        if(extraData.getServerId().equals("0") || extraData.getServerId().equals("-1")){
            ToastUtils.show(activity, "区服ID不能为0或-1");
            return;
        }

        // Eight fields are copied one by one into the request bean; nothing else from
        // UserExtraData is sent.
        UserExtraBean info = new UserExtraBean();
        info.setType(extraData.getType());
        info.setPower(extraData.getPower());
        info.setRoleId(extraData.getRoleId());
        info.setRoleLevel(extraData.getRoleLevel());
        info.setRoleName(extraData.getRoleName());
        info.setServerId(extraData.getServerId());
        info.setServerName(extraData.getServerName());
        info.setVip(extraData.getVip());

        CommonHttpApi.getInstance().postWithLoadingOption(activity, ApiPaths.GAME_ROLE_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(info), true, new GsonCallback<ResultBean<Object>>() {
            @Override
            public void onFailure(ResultBean<Object> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<Object> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<Object> e) {
                LogUtils.d("获取文本信息成功");
                if (e != null) {
                    // A finished reply that is null leaves the callback uncalled; otherwise it
                    // gets the reply data whatever the code.
                    callBack.onSuccess(e.getData());
                }
            }

            public void handleFailure(ResultBean<Object> e) {
                if (e != null) {
                    LogUtils.e("获取文本信息失败，状态码：" + e.getCode() + " msg=" + e.getMsg());
                }
                // Failures always reach the callback with -1 and a fixed message, never with the
                // server's own message.
                callBack.onFailure(-1, "接口获取文本信息失败");
            }
        });
    }



    /**
     * 扫码登录
     */
    public static void updateQrCodeState(final Activity activity, String status, String identifyCode, final IGameCallBack<String> callback) {
        if (activity == null) {
            LogUtils.e("updateQrCodeState activity is null");
            return;
        }
        // The status and identifyCode arguments become the request's scan-login status and uuid.
        PCScanCodeBean scanCodeBean = new PCScanCodeBean();
        scanCodeBean.setPcScanCodeLoginStatus(status);
        scanCodeBean.setUuid(identifyCode);
        CommonHttpApi.getInstance().postWithToken(activity, ApiPaths.PC_SCAN_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(scanCodeBean), new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean e) {
                // A null finished reply leaves the callback uncalled; a non-null one gets a fixed
                // success string whatever its code.
                if (e != null) {
                    LogUtils.d("扫码成功上报");
                    callback.onSuccess("上报成功");
                }
            }

            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.d("扫码上报失败:" + e.getMsg());
                }
                // Every failure, a null reply included, reaches the callback with -1 and a fixed
                // message.
                callback.onFailure(-1, "扫码上报失败");
            }
        });
    }

    public static void updateQrCodePayState(final Activity activity, String status, String identifyCode, String orderId, final IGameCallBack<String> callback) {
        if (activity == null) {
            LogUtils.e("updateQrCodePayState activity is null");
            return;
        }
        PCScanCodePayBean scanCodeBean = new PCScanCodePayBean();
        scanCodeBean.setPcScanCodePayParamStatus(status);
        scanCodeBean.setUuid(identifyCode);
        // An empty or null order id leaves the order-id setter uncalled, so no empty string is
        // set.
        if(!TextUtils.isEmpty(orderId)){
            scanCodeBean.setOrderId(orderId);
        }
        CommonHttpApi.getInstance().postWithLoadingOption(activity,ApiPaths.PC_SCAN_PRE_ORDER_PATH,new GsonBuilder().disableHtmlEscaping().create().toJson(scanCodeBean),true,new GsonCallback<ResultBean>() {
            @Override
            public void onFailure(ResultBean e) throws JSONException {
                handleFailure(e);
            }
            
            @Override
            public void onFinish(ResultBean e) throws JSONException {
                handleSuccess(e);
            }
            public void handleSuccess(ResultBean e) {
                if (e != null) {
                    LogUtils.d("扫码支付成功上报");
                    // As with updateQrCodeState, success sends a fixed string only for a non-null
                    // reply, and failure always calls onFailure with -1.
                    callback.onSuccess("支付上报成功");
                }
            }
            public void handleFailure(ResultBean e) {
                if (e != null) {
                    LogUtils.d("扫码支付上报失败:" + e.getMsg());
                }
                callback.onFailure(-1, "扫码支付上报失败");
            }
        });
    }


    /**
     * 激活上报
     */
    public static void activationReport(final Activity activity) {
        if (activity == null) {
            LogUtils.e("activationReport activity  is null");
            return;
        }

        // The flag in EDF_AGREEMENT_FILE is written only after a successful report, so a failed
        // report is tried again on the next call; once it is true, every later call returns here.
        if (SharedPreferencesUtils.getBooleanValueFormXML(activity,"EDF_AGREEMENT_FILE","EDF_FIRST_START_APP")) {
            LogUtils.d("不是首次启动，无需上报激活");
            return;
        }
        // The body is the init bean that SdkInitManager builds for this activity.
        CommonHttpApi.getInstance().postWithLoadingOption(activity,ApiPaths.ACTIVATION_REPORT_PATH,new GsonBuilder().disableHtmlEscaping().create().toJson(SdkInitManager.buildSdkInitBean(activity)),true,new GsonCallback<ResultBean<SdkInitReposeBean>>() {
            @Override
            public void onFailure(ResultBean<SdkInitReposeBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<SdkInitReposeBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<SdkInitReposeBean> e) {
                LogUtils.d("激活上报成功");
                // The first-start flag is saved before the event report is built and sent.
                SharedPreferencesUtils.saveValueToXML(activity,"EDF_AGREEMENT_FILE","EDF_FIRST_START_APP",true);
                EventReportBean eventReportBean = new EventReportBean();
                eventReportBean.setEvent_name("medi_activation");
                eventReportBean.setType("track");
                EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
                String target = "";
                // The checks run from 1 to 5 and each match overwrites target, so the last
                // initialized one wins. With 1 and 3 both initialized, target is the string set
                // for 3; with none, it stays empty.
                if(StatisticsTools.isSDKInit(1)){
                    target = "toutiao";
                }
                if(StatisticsTools.isSDKInit(2)){
                    target = "gdt";
                }
                if(StatisticsTools.isSDKInit(3)){
                    target = "baidu";
                }
                if(StatisticsTools.isSDKInit(4)){
                    target = "Turbo";
                }
                if(StatisticsTools.isSDKInit(5)){
                    target = "kuaishou";
                }
                propertiesBean.setTarget(target);
                // The activation time is the current epoch time in milliseconds, as a decimal
                // string.
                propertiesBean.setActivationTime(""+System.currentTimeMillis());
                propertiesBean.setProject_id(DeviceUtils.mProjectId);
                eventReportBean.setProperties(propertiesBean);
                EventReporter.reportEvent(activity,eventReportBean);
            }

            public void handleFailure(ResultBean<SdkInitReposeBean> e) {
                if (e != null) {
                    LogUtils.d("激活上报失败:" + e.getMsg());
                }
            }
        });
    }

    /**
     * ********************************************* 微信相关 ********************************************
     * ********************************************* wechat ********************************************
     */
    public static void wechatAuth(final Activity activity,String code) {

        // The authorization code is the only field sent, and the reply's data is parsed as
        // WeChatUserInfoBean.
        WeChatAuthBean weChatAuthBean = new WeChatAuthBean();
        weChatAuthBean.setCode(code);

        CommonHttpApi.getInstance().postWithLoadingOption(activity, ApiPaths.WECHAT_AUTH_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(weChatAuthBean), true, new GsonCallback<ResultBean<WeChatUserInfoBean>>() {
            @Override
            public void onFailure(ResultBean<WeChatUserInfoBean> e) throws JSONException {
               handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<WeChatUserInfoBean> e) throws JSONException {
               handleSuccess(e);
            }

            public void handleSuccess(ResultBean<WeChatUserInfoBean> e) throws JSONException {
                WeChatUserInfoBean bean = e.getData();
                LogUtils.d("openId=" + bean);
                // A reply without data shows a failure with code -1. Otherwise the nickname is
                // also used as the alias for wechatLogin, which can still return quietly on an
                // empty openid.
                if (bean!=null){
                    wechatLogin(activity,bean.getNickname(),bean);
                }else {
                    LoginHelper.showLoginFailure(activity, -1, "微信用户信息获取失败");
                }
            }

            public void handleFailure(ResultBean<WeChatUserInfoBean> e) throws JSONException {
                // A null failure shows only the fixed failure text with -1; a non-null one shows
                // both a toast and the login failure tip with the server's message.
                if (e == null) {
                    LoginHelper.showLoginFailure(activity, -1, "微信用户信息获取失败");
                    return;
                }
                LogUtils.d("openId=" + e.getMsg());
                ToastUtils.show(activity,e.getMsg());
                LoginHelper.showLoginFailure(activity, e.getCode(), e.getMsg());
            }
        });

    }
    /**
     * ********************************************* 抖音相关 ********************************************
     * ********************************************* douyin ********************************************
     */
    public static void douyinAuth(final Activity activity, String code) {

        DouYinAuthBean douYinAuthBean = new DouYinAuthBean();
        // Same flow as wechatAuth: the code is posted to the douyin auth path, and the reply's
        // user info goes to douyinLogin with its nickname as alias.
        douYinAuthBean.setCode(code);

        CommonHttpApi.getInstance().postWithLoadingOption(activity, ApiPaths.DOUYIN_AUTH_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(douYinAuthBean), true, new GsonCallback<ResultBean<DouYinUserInfoBean>>() {
            @Override
            public void onFailure(ResultBean<DouYinUserInfoBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<DouYinUserInfoBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<DouYinUserInfoBean> e) throws JSONException {
                DouYinUserInfoBean bean = e.getData();
                if (bean!=null){
                    douyinLogin(activity,bean.getNickname(),bean);
                }else {
                    LoginHelper.showLoginFailure(activity, -1, "抖音用户信息获取失败");
                }
            }

            public void handleFailure(ResultBean<DouYinUserInfoBean> e) throws JSONException {
                // Failure handling matches wechatAuth without the extra debug log: a fixed text
                // with -1 for a null reply, otherwise a toast and the login failure tip.
                if (e == null) {
                    LoginHelper.showLoginFailure(activity, -1, "抖音用户信息获取失败");
                    return;
                }
                ToastUtils.show(activity,e.getMsg());
                LoginHelper.showLoginFailure(activity, e.getCode(), e.getMsg());
            }
        });

    }

    /**
     * 抖音登录接口
     */
    public static void douyinLogin(final Activity activity, final String accountContent, DouYinUserInfoBean douYinUserInfoBean) {
        // Returns quietly on null info or an empty open id; the avatar and nickname come from the
        // info, and login type 16 is recorded with accountContent as display name.
        if (douYinUserInfoBean == null) {
            return;
        }
        String openIdKey = douYinUserInfoBean.getOpenId();
        String unionId = douYinUserInfoBean.getUnionId();
        LogUtils.d("openId=" + openIdKey);
        if (TextUtils.isEmpty(openIdKey)) {
            return;
        }
        final DouYinLoginBean.DouYinAccountParamsBean accountParamsBean = new DouYinLoginBean.DouYinAccountParamsBean(openIdKey, unionId, douYinUserInfoBean.getAvatar(), douYinUserInfoBean.getNickname());
        DouYinLoginBean douYinLoginBean = new DouYinLoginBean(accountParamsBean);
        CommonHttpApi.getInstance().postWithLoadingOption(activity, ApiPaths.DOUYIN_LOGIN_PATH, new GsonBuilder().disableHtmlEscaping().create().toJson(douYinLoginBean), true, new GsonCallback<ResultBean<AccountPsdLoginBean>>() {
            @Override
            public void onFailure(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleFailure(e);
            }

            @Override
            public void onFinish(ResultBean<AccountPsdLoginBean> e) throws JSONException {
                handleSuccess(e);
            }

            public void handleSuccess(ResultBean<AccountPsdLoginBean> e) {
                LoginHelper.onAccountLoginSuccess(activity, accountContent, 16, e.getData());
            }

            public void handleFailure(ResultBean<AccountPsdLoginBean> e) {
                if (e == null) return;
                LoginHelper.showLoginFailure(activity, e.getCode(), e.getMsg());
            }
        });
    }

}
