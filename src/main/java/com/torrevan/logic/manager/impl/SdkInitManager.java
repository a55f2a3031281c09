/*
 * Runs the SDK start-up sequence and keeps its results in static fields that other code reads.
 * init stores the activity and callback, then doInit checks the network, collects device
 * identifiers into an SDKInitBean and posts them as JSON to the init endpoint; when both IMEI and
 * OAID are empty it waits 2000 ms and rebuilds the bean first. A successful response is copied
 * into GameConfig, the captcha manager and the login fields, and its real-name config then starts
 * anti-addiction, whose callback reports success directly or after the privacy dialog. Every
 * onFailure call uses code -1 and is preceded by clearing initSucceeded. A captcha status of 3
 * replays doInit with the stored callback.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.http.ApiPaths;
import com.torrevan.logic.http.CommonHttpApi;
import com.torrevan.logic.login.device.DeviceInfoProvider;
import com.torrevan.logic.login.bean.request.SDKInitBean;
import com.torrevan.logic.login.bean.response.SdkInitReposeBean;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.AKeyLoginView;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Process-wide holder of init state. All fields are static, so a second init call replaces the
 * stored activities and callback, and the flags keep the result of the latest attempt.
 */
public class SdkInitManager {
    /**
     * Preferences file shared by the gray-version flag read in doInit and the server device id
     * written after a successful response.
     */
    private static final String devicePrefsFile = "edfdeviceids";
    private static final String deviceIdKey = "deviceId";
    private static final String grayVersionKey = "grayversion";

    /**
     * Application context rather than the activity, so reading preferences and the package name
     * does not depend on any one activity being alive.
     */
    private static Context appContext;
    private static Activity currentActivity;
    /**
     * The activity first passed to init; updateCurrentActivity falls back to it, and doInit
     * refuses to run while it is null.
     */
    private static Activity initActivity;

    /**
     * Callback reused by retryInit; retryInit(activity, callback) replaces it, so later results go
     * to the newest callback.
     */
    private static IGameCallBack<String> initCallback;

    /**
     * Set true only in the anti-addiction state callback or after the privacy agreement is
     * accepted or already stored.
     */
    public static boolean initSucceeded;
    private static boolean initPending;

    /**
     * Written by applyMainLoginMethod; keeps its previous value when the main login method string
     * matches none of the known names.
     */
    public static int loginType;
    /**
     * Assigned only when the server sends a non-empty login method string, so an empty string
     * leaves the earlier array in place.
     */
    public static String[] loginMethods;

    private SdkInitManager() {
    }

    /**
     * Fields are set before doInit because it reads them instead of its arguments; the activity
     * must be non-null, since getApplicationContext is called on it.
     */
    public static void init(Activity activity, IGameCallBack<String> callback) {
        appContext = activity.getApplicationContext();
        currentActivity = activity;
        initActivity = activity;
        initCallback = callback;
        doInit(callback);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Only the two login activities become current. For any other activity, current is reset to
     * the init activity when its class differs. Classes are compared by name, so a new instance of
     * the init activity's class leaves current unchanged. Does nothing before init.
     */
    public static void updateCurrentActivity(Activity activity) {
        if (currentActivity == null || initActivity == null) {
            return;
        }
        if (activity instanceof LoginAuthActivity || activity instanceof LoginContainerActivity) {
            currentActivity = activity;
        } else if (!currentActivity.getClass().getName().equals(initActivity.getClass().getName())) {
            currentActivity = initActivity;
        }
    }

    /**
     * Re-runs init with the callback from init, and does nothing before init has been called.
     */
    public static void retryInit() {
        if (initCallback == null) {
            return;
        }
        doInit(initCallback);
    }

    /**
     * Replaces the stored callback before retrying, so this result and any later captcha-triggered
     * retry report here.
     */
    public static void retryInit(Activity activity, IGameCallBack<String> callback) {
        initCallback = callback;
        retryInit();
    }

    /**
     * Does nothing but log when init has not stored its activities and context, and in that case
     * the callback is not called.
     */
    private static void doInit(IGameCallBack<String> callback) {
        if (currentActivity == null || initActivity == null || appContext == null) {
            LogUtils.e("初始化的activity为null");
            return;
        }
        LogUtils.d("---------------------------1");
        GameConfig.packageName = appContext.getPackageName();
        // Device setup runs on a separate thread; the Runnable reads the static currentActivity
        // when it runs, not when it is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceUtils.init(currentActivity);
            }
        }).start();

        LogUtils.d("---------------------------2");
        // 从SharedPreferences中读取灰度状态
        ConstantUtils.isGrayVersion = SharedPreferencesUtils.getBooleanValueFormXML(appContext, devicePrefsFile, grayVersionKey);

        // Registered before the network check, so the handler exists even when init stops early;
        // status 3 calls retryInit with the stored callback.
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int status) {
                if (3 == status) {
                    retryInit();
                }
            }
        });

        // Without a network, the limiting tips view is shown and init returns without calling the
        // callback or changing initSucceeded.
        if (!AndroidSystemUtils.isNetworkConnected(currentActivity)) {
            CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity, "init not network connected", 2, true);
            return;
        }

        // Null here means device information collection threw inside buildSdkInitBean.
        final SDKInitBean sdkInitBean = buildSdkInitBean(currentActivity);
        if (sdkInitBean == null) {
            initSucceeded = false;
            callback.onFailure(-1, "SDK INIT FAILURE");
            return;
        }
        // A Handler built with no Looper argument binds to the calling thread's looper, so the
        // delayed request is posted back to the thread that called doInit.
        Handler handler = new Handler();
        // Only when both identifiers are empty is the request delayed; after 2000 ms a fresh bean
        // is built rather than the first one reused, so values that became available meanwhile are
        // sent.
        if (TextUtils.isEmpty(sdkInitBean.getImei()) && TextUtils.isEmpty(sdkInitBean.getOaid())) {
            LogUtils.d("---------------------------3");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("--------------2000-------------4");
                    requestInit(buildSdkInitBean(currentActivity), callback);
                }
            }, 2000);
        } else {
            LogUtils.d("---------------------------3");
            requestInit(sdkInitBean, callback);
        }
    }

    /**
     * The bean's IMEI is captured for the success path, where it is passed to statistics setup
     * together with the server device id.
     */
    private static void requestInit(final SDKInitBean sdkInitBean, final IGameCallBack<String> callback) {
        LogUtils.d("---------------doHttpActionWithPost------------" + "4");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        final String params = gson.toJson(sdkInitBean);
        LogUtils.d("---------------paramsJson------------" + params);
        // The network layer's onFailure goes to handleInitFailure and onFinish to
        // handleInitSuccess; both run inside this anonymous callback and share the captured bean
        // and callback.
        CommonHttpApi.getInstance().postWithToken(currentActivity, ApiPaths.USER_INIT_PATH, params, new GsonCallback<ResultBean<SdkInitReposeBean>>() {
            @Override
            public void onFailure(ResultBean<SdkInitReposeBean> bean) throws JSONException {
                handleInitFailure(bean);
            }

            @Override
            public void onFinish(ResultBean<SdkInitReposeBean> bean) throws JSONException {
                handleInitSuccess(bean);
            }

            // Any exception in this block, including a null data object, is caught below and
            // turned into a failure report plus the limiting tips view.
            public void handleInitSuccess(ResultBean<SdkInitReposeBean> reposeBean) {
                try {
                    LogUtils.d("---------------doHttpActionWithPost-----onFinish-------" + "5");
                    final SdkInitReposeBean bean = reposeBean.getData();
                    final String deviceId = bean.getDeviceId();
                    final String imei = sdkInitBean.getImei();
                    final SdkInitReposeBean.UiConfigBean uiConfig = bean.getUiConfig();
                    final SdkInitReposeBean.LoginMethodConfigBean loginMethodConfig = bean.getLoginMethodConfig();
                    final SdkInitReposeBean.RealNameConfigBean realNameConfig = bean.getRealNameConfig();
                    final SdkInitReposeBean.ThirdPartySdkConfigBean thirdPartySdkConfig = bean.getThirdPartySdkConfig();
                    final SdkInitReposeBean.ServerEnvironmentConfigBean serverEnvironmentConfigBean = bean.getServerEnvironmentConfigBean();
                    final SdkInitReposeBean.DataReportConfigBean dataReportConfigBean = bean.getDataReportConfig();
                    // UI, login, real-name and third-party configs are required; the
                    // server-environment and data-report configs are optional and checked
                    // separately.
                    if (uiConfig == null || loginMethodConfig == null || realNameConfig == null || thirdPartySdkConfig == null) {
                        initSucceeded = false;
                        callback.onFailure(-1, "SDK INIT FAILURE");
                        return;
                    }

                    // Saving the device id, the activation report and statistics setup all happen
                    // only when the server returns a non-empty device id.
                    if (!TextUtils.isEmpty(deviceId)) {
                        LogUtils.d("init");
                        SharedPreferencesUtils.saveValueToXML(appContext, devicePrefsFile, deviceIdKey, deviceId);
                        LoginApiHelper.activationReport(currentActivity);
                        Log.e("EDF_SDK", "init data activationReport");
                        StatisticsTools.setTouTiaoInit(appContext, deviceId, imei);
                    }

                    // UI config is applied before login config, and both complete before
                    // anti-addiction starts, so the privacy dialog later reads GameConfig values
                    // already updated from this response.
                    applyUiConfig(uiConfig);
                    applyLoginMethodConfig(loginMethodConfig);
                    String captchaAppId = thirdPartySdkConfig.getCaptchaAppId();
                    CaptchaLimitingManager.getInstance().setCaptchaAppId(captchaAppId);

                    // When either optional config is absent, the matching flag keeps whatever
                    // value it had before.
                    if (serverEnvironmentConfigBean != null) {
                        ConstantUtils.isDebugPanel = serverEnvironmentConfigBean.isOpenDebugPanel();
                    }
                    if (dataReportConfigBean != null) {
                        GameConfig.openOnline = dataReportConfigBean.isOpenOnline();
                    }
                    // Runs before anti-addiction starts, so any privacy or exit dialog opened by
                    // that step comes after this call.
                    DialogManager.getInstance().finishAllDialog();
                    initAntiAddiction(realNameConfig, uiConfig, callback);
                } catch (Exception e) {
                    // The flag is cleared before the callback so code reacting to onFailure sees
                    // the failed state.
                    initSucceeded = false;
                    Log.e("EDF", "init data Exception=" + e);
                    callback.onFailure(-1, "SDK INIT FAILURE");
                    CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity, "init data Exception=" + e, 2, true);
                    e.printStackTrace();
                }
            }

            // A null response only clears initSucceeded and returns; neither onFailure nor the
            // tips view is reached.
            public void handleInitFailure(ResultBean<SdkInitReposeBean> reposeBean) {
                initSucceeded = false;
                if (reposeBean == null) {
                    return;
                }
                // Code 2209 shows the server message as a toast and forwards it to the callback;
                // every other code shows the limiting tips view and sends the generic failure
                // text.
                if (reposeBean.getCode() == 2209) {
                    ToastUtils.show(currentActivity, reposeBean.getMsg());
                    callback.onFailure(-1, reposeBean.getMsg());
                } else {
                    CaptchaLimitingManager.getInstance().showLimitingTipsView(currentActivity, "init data Exception=" + reposeBean, 2, true);
                    callback.onFailure(-1, "SDK INIT FAILURE");
                }
            }
        });
    }

    /**
     * OAID and AAID come from DeviceInfoProvider under MSA_OAID and MSA_AAID and are handed to
     * DeviceUtils as oaId and aaId; the bean is then filled from the map DeviceUtils returns. If
     * provider info is null, an empty map is passed; any exception is logged and null is returned.
     */
    public static SDKInitBean buildSdkInitBean(Context context) {
        SDKInitBean bean = null;
        Map<String, String> oaidAaid = new HashMap<>();
        try {
            LogUtils.d("---------------setSdkInitBean------------" + "1");
            HashMap<String, String> deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
            if (deviceInfo != null) {
                String oaid = deviceInfo.get("MSA_OAID");
                String aaid = deviceInfo.get("MSA_AAID");
                oaidAaid.put("oaId", oaid);
                oaidAaid.put("aaId", aaid);
            }
            Map<String, String> deviceInfoMap = DeviceUtils.getDeviceMsg(context, oaidAaid);
            LogUtils.d("---------------setSdkInitBean------------" + "2");
            bean = new SDKInitBean(deviceInfoMap.get("imsi"),
                    deviceInfoMap.get("oaid"),
                    deviceInfoMap.get("uuid"),
                    deviceInfoMap.get("imei"),
                    deviceInfoMap.get("androidId"),
                    deviceInfoMap.get("aaid"),
                    deviceInfoMap.get("idfa"),
                    deviceInfoMap.get("idfv"),
                    deviceInfoMap.get("userAgent"));
            LogUtils.d("---------------setSdkInitBean------------" + "3");
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return bean;
    }

    /**
     * Copies the UI flags and URLs into GameConfig, and passes a subset of the same URLs plus the
     * debug state to the captcha manager.
     */
    private static void applyUiConfig(SdkInitReposeBean.UiConfigBean uiConfig) {
        if (uiConfig != null) {
            GameConfig.showLogo = uiConfig.isShowLogo();
            GameConfig.phoneBindEnabled = uiConfig.isShowBindMobile();
            GameConfig.privacyDefaultChecked = uiConfig.isClickAgreement();
            GameConfig.forceAgreementAlert = uiConfig.isForceAgreementAlert();
            GameConfig.showPrivacyAgreement = uiConfig.isShowAgreement();
            GameConfig.userAgreementUrl = uiConfig.getUserAgreementUrl();
            GameConfig.privacyAgreementUrl = uiConfig.getPrivacyAgreementUrl();
            GameConfig.userCenterUrl = uiConfig.getUserCenterUrl();
            GameConfig.gameConventionUrl = uiConfig.getGameConventionUrl();
            GameConfig.childRuleUrl = uiConfig.getChildRuleUrl();
            GameConfig.serviceUrl = uiConfig.getServiceUrl();
            GameConfig.retrievePasswordUrl = uiConfig.getRetrievePasswordUrl();
            GameConfig.floatUrl = uiConfig.getFloatUrl();
            GameConfig.floatPosition = uiConfig.getFloatPosition();
            GameConfig.customerServiceUrl = uiConfig.getCustomerServiceUrl();
            CaptchaLimitingManager.getInstance().setCommonParams(DebugHelper.getInstance().isDebugOn(),
                    uiConfig.getServiceUrl(),
                    uiConfig.getGameConventionUrl(),
                    uiConfig.getChildRuleUrl(),
                    uiConfig.getPrivacyAgreementUrl(),
                    uiConfig.getUserAgreementUrl(),
                    uiConfig.isShowLogo());
        }
    }

    /**
     * Each third-party value below overwrites GameConfig only when non-empty, so a blank field in
     * a later response keeps the earlier value.
     */
    private static void applyLoginMethodConfig(SdkInitReposeBean.LoginMethodConfigBean loginMethodConfig) {
        if (loginMethodConfig == null) {
            return;
        }
        String mainLoginMethod = loginMethodConfig.getMainLoginMethod();
        String loginMethod = loginMethodConfig.getLoginMethods();
        // The raw string is handed to LoginHelper with the current activity, and its result
        // becomes the loginMethods array.
        if (!TextUtils.isEmpty(loginMethod)) {
            loginMethods = LoginHelper.filterLoginTypes(currentActivity, loginMethod);
        }
        SdkInitReposeBean.LoginMethodConfigBean.WechatConfigBean wechatConfig = loginMethodConfig.getWechatConfig();
        if (wechatConfig != null) {
            String appId = wechatConfig.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                GameConfig.wechatAppId = appId;
            }
            String appSecret = wechatConfig.getAppSecret();
            if (!TextUtils.isEmpty(appSecret)) {
                GameConfig.wechatAppSecret = appSecret;
            }
        }
        SdkInitReposeBean.LoginMethodConfigBean.QqConfigBean qqConfig = loginMethodConfig.getQqConfig();
        if (qqConfig != null) {
            String qqAppId = qqConfig.getAppId();
            if (!TextUtils.isEmpty(qqAppId)) {
                GameConfig.qqAppId = qqAppId;
            }
        }
        SdkInitReposeBean.LoginMethodConfigBean.DouYinConfigBean douyinConfig = loginMethodConfig.getDouyinConfig();
        if (douyinConfig != null) {
            String douyinClientKey = douyinConfig.getClientKey();
            if (!TextUtils.isEmpty(douyinClientKey)) {
                GameConfig.douyinClientKey = douyinClientKey;
            }
        }
        // The one-key SDK is initialised only when its config block is present; its boolean result
        // decides how ONE_KEY maps to a login type.
        SdkInitReposeBean.LoginMethodConfigBean.OneKeyConfigBean oneKeyConfig = loginMethodConfig.getOneKeyConfig();
        if (oneKeyConfig != null) {
            String appSecret = oneKeyConfig.getSecret();
            if (!TextUtils.isEmpty(appSecret)) {
                GameConfig.authSdkInfo = appSecret;
            }
            try {
                boolean aliSdk = AKeyLoginView.getInstance().initAliLogin(currentActivity);
                applyMainLoginMethod(mainLoginMethod, aliSdk);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from one-key initialisation is handled as if the SDK were
                // unavailable.
                applyMainLoginMethod(mainLoginMethod, false);
            }
        } else {
            applyMainLoginMethod(mainLoginMethod, false);
        }
    }

    /**
     * Examples: "ONE_KEY" with aliSdk false gives loginType 1, hides switch and guest login, and
     * sets mainLoginType "MOBILE"; null gives loginType 9 and mainLoginType ""; "OTHER" leaves
     * loginType unchanged and stores "OTHER".
     */
    private static void applyMainLoginMethod(String value, boolean aliSdk) {
        if (!TextUtils.isEmpty(value)) {
            if ("ONE_KEY".equals(value)) {
                if (aliSdk) {
                    loginType = 9;
                } else {
                    loginType = 1;
                }
                GameConfig.showSwitchLogin = false;
                GameConfig.showGuestLogin = false;
            } else if ("MOBILE".equals(value)) {
                loginType = 1;
                GameConfig.showGuestLogin = false;
            } else if ("CUSTOMER".equals(value)) {
                loginType = 2;
                GameConfig.showGuestLogin = false;
            } else if ("EMAIL".equals(value)) {
                loginType = 3;
                GameConfig.showGuestLogin = false;
            }
        } else {
            loginType = 9;
        }
        // 一键登录不可用时回退为手机登录
        if ("ONE_KEY".equals(value) && !aliSdk) {
            // This branch is the only case where mainLoginType differs from the server value.
            GameConfig.mainLoginType = "MOBILE";
        } else {
            GameConfig.mainLoginType = value == null ? "" : value;
        }
    }

    /**
     * uiConfig is non-null here because the success handler checks it first; anti-addiction starts
     * only when both tipsTextVersion and the real-name JSON are non-empty.
     */
    private static void initAntiAddiction(final SdkInitReposeBean.RealNameConfigBean realNameConfig, final SdkInitReposeBean.UiConfigBean uiConfig, final IGameCallBack<String> callback) {
        if (realNameConfig != null) {
            final String tipsTextVersion = uiConfig.getTipsTextVersion();
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            final String params = gson.toJson(realNameConfig);
            if (!TextUtils.isEmpty(tipsTextVersion) && !TextUtils.isEmpty(params)) {
                LogUtils.d("---------------setRealNameConfig------------" + "6");
                boolean initResult = AntiAddictionManager.getInstance().init(currentActivity, params, tipsTextVersion, new AntiAddictionManager.InitCallBack() {
                    @Override
                    public void state(int state, String msg) {
                        LogUtils.d("--------------setRealNameConfig-state------------" + "10");
                        // State 0 goes on to the privacy check; any other state counts as success
                        // at once.
                        if (state == 0) {
                            showPrivacyDialog(uiConfig.isForceAgreementAlert(), callback);
                        } else {
                            initSucceeded = true;
                            callback.onSuccess("SDK INIT SUCCESS");
                        }
                    }
                });
                // A false return from the anti-addiction init is reported as an init failure.
                if (!initResult) {
                    initSucceeded = false;
                    callback.onFailure(-1, "SDK INIT FAILURE");
                }
            }
        }
    }

    private static void showPrivacyDialog(boolean forceAgreement, final IGameCallBack<String> callback) {
        // Reads the stored agreement flag from the current activity's preferences.
        boolean privacyAgreement = SharedPreferencesUtils.getBooleanValueFormXML(currentActivity, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE");
        LogUtils.d("--------------showPrivacyDialogByinitConfig-------------" + "11");
        // Example: with forceAgreement false, success is reported whatever the stored flag; with
        // it true, success needs a stored true flag, otherwise the dialog is shown.
        if (!forceAgreement || privacyAgreement) {
            initSucceeded = true;
            LogUtils.d("--------------privacyAgreement-------------" + "12");
            callback.onSuccess("SDK INIT SUCCESS");
        } else {
            PrivacyDialog privacyDialog = new PrivacyDialog(currentActivity, -1L, new PrivacyDialog.PrivacyResultListener() {
                @Override
                public void onResult(boolean isAgree) {
                    if (isAgree) {
                        initSucceeded = true;
                        LogUtils.d("--------------privacyAgreement-------------" + "12");
                        callback.onSuccess("SDK INIT SUCCESS");
                    } else {
                        // Declining opens the exit dialog; the callback is not called and
                        // initSucceeded stays as it was.
                        new ExitDialog(currentActivity).show();
                    }
                }
            });
            privacyDialog.show();

        }
    }
}
