/*
 * Process-wide static configuration and session state for the captcha module.
 * CaptchaLimitingManager writes the URLs, debug flag, logo flag, token and user id, and
 * ServiceUrlBridge reads them when it builds its base bridge. The fields are plain statics, so
 * each one holds whatever its last writer set.
 */
package com.torrevan.baselib.view.captcha.util;

import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

public class ConstantUtils {

    public static final int HTTP_STATUS_0 = 0;
    public static final int HTTP_STATUS_200 = 200;
    public static final int HTTP_STATUS_1101 = 1101;
    public static final int HTTP_STATUS_1102 = 1102;
    public static final int HTTP_STATUS_1103 = 1103;

    public static boolean isDebugPanel;
    public static boolean isGrayVersion = false;
    public static String USER_TOKEN;
    /**
     * Stays 0 until initParams runs; ServiceUrlBridge passes it on as a string, so 0 becomes "0".
     */
    public static long USER_ID;
    public static String SERVER_URL;
    public static boolean IS_DEBUG = false;
    public static String DEVICE_ID;
    public static String gameConventionUrl;
    public static String childRuleUrl;
    public static String privacyAgreementUrl;
    public static String userAgreementUrl;
    public static boolean isShowLogo;
    // 初始化游戏悬浮球
    public static boolean isInitFloating = false;

    // 状态码
    public static final int STATE_CODE_1 = 1;
    public static final int STATE_CODE_2 = 2;
    public static final int STATE_CODE_3 = 3;
    // 支付参数
    public static ParamOrderBean payParams;
}
