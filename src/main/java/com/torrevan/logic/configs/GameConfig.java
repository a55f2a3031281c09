/*
 * Process-wide static state with no locking: session fields set on login, initialization config,
 * and dialog references. clear drops only the session, meaning the token, id, real-name info,
 * phone, login and bind flags, and preOrderId. reset also restores login-page defaults and drops
 * the dialog references. Neither touches the init config, privacyLoaded, the permission flags,
 * hasHistoryAccount, favorableFlag or skipCancelCallback.
 */
package com.torrevan.logic.configs;

import com.torrevan.logic.login.bean.response.AccountPsdLoginBean;
import com.torrevan.logic.login.ui.dialog.CenterDialog;

/**
 * SDK 运行时配置与登录状态：初始化配置、隐私文案与登录结果写入，各页面读取
 */
public class GameConfig {
    // 登录状态
    public static String userToken;
    /**
     * 0 means no logged-in user; clear writes 0 back.
     */
    public static long userId;
    public static AccountPsdLoginBean.RealNameInfoBean realNameInfo;
    public static String boundPhone;
    public static boolean loggedIn;
    public static boolean agreeAgreement;
    public static boolean mustBindMobile;
    public static boolean isVisitorLogin;
    public static boolean isBindingPhone;
    /**
     * Starts as "" rather than null, and both clear and reset restore "".
     */
    public static String preOrderId = "";
    /**
     * autoLogin and firstOpenAgreement start true and reset sets them true again, while clear
     * leaves them alone.
     */
    public static boolean autoLogin = true;
    public static boolean firstOpenAgreement = true;
    public static String mainLoginType = "";
    public static boolean hasHistoryAccount;
    public static boolean favorableFlag;
    public static boolean skipCancelCallback;

    // 初始化配置
    public static String packageName;
    public static String platform;
    public static boolean openOnline;
    public static boolean showLogo;
    public static boolean phoneBindEnabled;
    public static boolean privacyDefaultChecked;
    public static boolean forceAgreementAlert;
    public static boolean showPrivacyAgreement;
    public static boolean privacyState;
    public static boolean webStatusEnabled;
    public static String userAgreementUrl;
    public static String privacyAgreementUrl;
    public static String userCenterUrl;
    public static String gameConventionUrl;
    public static String childRuleUrl;
    public static String serviceUrl;
    public static String customerServiceUrl;
    public static String retrievePasswordUrl;
    public static String questionContent;
    public static String questionUrl;
    public static String floatUrl;
    public static String floatPosition;
    public static String floatClickKey;
    public static String floatLabelText;
    public static String floatLabelTextColor;
    public static String floatLabelBgColor;
    public static String wechatAppId;
    public static String wechatAppSecret;
    public static String qqAppId;
    public static String douyinClientKey;
    public static String authSdkInfo;
    public static boolean showSwitchLogin;
    public static boolean showGuestLogin;
    public static String adAppId;
    public static String adAppName;
    public static boolean privacyLoaded;
    public static boolean privacyAgreed;
    public static boolean permissionsGranted;
    public static boolean permissionDenied;
    /**
     * These static dialogs, and the context each dialog holds, stay referenced until reset sets
     * them to null.
     */
    public static CenterDialog permissionCallback;
    public static CenterDialog centerDialog;

    /**
     * 退出登录：清除当前用户的会话
     */
    public static void clear() {
        userToken = null;
        userId = 0;
        realNameInfo = null;
        boundPhone = null;
        loggedIn = false;
        agreeAgreement = false;
        mustBindMobile = false;
        isVisitorLogin = false;
        isBindingPhone = false;
        preOrderId = "";
    }

    /**
     * 退出游戏：会话与登录页状态回到初始值
     */
    public static void reset() {
        clear();
        autoLogin = true;
        firstOpenAgreement = true;
        mainLoginType = "";
        privacyAgreed = false;
        centerDialog = null;
        permissionCallback = null;
    }
}
