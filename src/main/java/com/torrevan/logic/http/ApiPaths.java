/*
 * Holds the relative API paths that the HTTP layer appends to the API base URL, plus three encoded
 * strings. Each path ends in "?" so that CommonHttpApi can append its "commonURL=" query directly.
 * Most fields are final; the few declared without final, including PAY_DOMAIN_URL, which starts
 * empty, can be reassigned at runtime.
 */
package com.torrevan.logic.http;

public class ApiPaths {

    public static final String FLOATING_BUBBLE_PATH = "/login/user/floating/bubble?";

    public static final String PUSH_MESSAGE_INFO_PATH = "/login/config/pushMessage/info?";

    public static final String VISIT_REPORT_PATH = "/login/ods/sdk/visit/report?";

    public static final String DOUYIN_AUTH_PATH = "/login/auth/douyin?";

    public static final String DOUYIN_LOGIN_PATH = "/login/user/login/douyin?";

    public static final String WECHAT_AUTH_PATH = "/login/auth/wx?";

    /**
     * Stored in encoded form; this class decodes neither it nor the two hosts below.
     */
    public static final String ENCRYPTED_TEXT = "BO77uNfFV7tzGPkyjffsVIL85l5304qD9Y/XcK9/rrorHkQVCZ8/Ft3HRDYh6sWX";

    /**
     * Release and debug hosts are kept as a pair of encoded values, and nothing in this class
     * chooses between them.
     */
    public static final String RELEASE_ENCRYPTED_HOST = "mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=";

    public static final String DEBUG_ENCRYPTED_HOST = "fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=";

    public static String USER_AGREEMENT_SAVE_PATH = "/login/user/agreement/save?";

    public static String TIPS_AGREEMENT_PATH = "/login/user/getTipsAgreement?";

    public static final String USER_INIT_PATH = "/login/user/init?";

    public static final String CUSTOMER_REGISTER_PATH = "/login/user/register/customer?";

    public static final String QUICK_MAKE_PATH = "/login/user/quick/make?";

    public static final String CUSTOMER_LOGIN_PATH = "/login/user/login/customer?";

    public static final String VISITOR_LOGIN_PATH = "/login/user/login/visitor?";

    public static final String VERIFY_CODE_SEND_PATH = "/login/verifyCode/send?";

    public static final String MOBILE_LOGIN_PATH = "/login/user/login/mobile?";

    public static final String WECHAT_LOGIN_PATH = "/login/user/login/wechat?";

    public static final String QQ_LOGIN_PATH = "/login/user/login/qq?";

    public static final String TOKEN_LOGIN_PATH = "/login/token/login?";

    public static final String BIND_MOBILE_PATH = "/login/user/bind/mobile?";

    public static final String PAY_INIT_PATH = "/charge/pay/payInit?";

    public static final String PAY_QUERY_RESULT_PATH = "/charge/pay/queryResult?";

    public static final String ONEKEY_LOGIN_PATH = "/login/user/login/onekey?";

    /**
     * Starts empty and is not final, so its value depends on whatever assigns it before use.
     */
    public static String PAY_DOMAIN_URL = "";

    /**
     * Like the other paths without final, this one can be replaced at runtime, so later reads see
     * the latest assignment.
     */
    public static String PC_SCAN_LOGIN_PATH = "/login/pc/scanCode/login?";

    public static String PC_SCAN_PRE_ORDER_PATH = "/charge/pay/pc/scanCode/preOrder?";

    public static String ACTIVATION_REPORT_PATH = "/login/user/activation/report?";

    public static final String REPORT_AD_QUERY_PATH = "/charge/reportAd/query?";

    public static final String REPORT_AD_FINISH_PATH = "/charge/reportAd/finish?";

    public static final String GAME_ROLE_PATH = "/login/game/role?";

    public static final String REWARD_AD_PATH = "/charge/pay/getAd?";

}
