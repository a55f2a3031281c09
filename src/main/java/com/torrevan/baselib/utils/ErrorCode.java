package com.torrevan.baselib.utils;

/**
 * 错误码
 */
public class ErrorCode {
    // 其他错误
    /**
     * 6001:表示滑块验证失败，请再次尝试。
     */
    public static final int CAPTCHA_ERROR1 = 6001;
    /**
     * 6002:表示滑块验证超时，请关闭后重试。
     */
    public static final int CAPTCHA_ERROR2 = 6002;
    /**
     * 5021:表示账号目前已被冻结，如有疑问可联系客服处理。
     */
    public static final int API_CHARGE_OFF = 5021;
    /**
     * 429: 请求限流
     */
    public static final int LIMITING_ERROR = 429;
    /**
     * 9001: API系统错误
     */
    public static final int API_SYSTEM_ERROR = 9001;
    /**
     * 9003: API数据错误
     */
    public static final int API_DATA_ERROR = 9003;
    /**
     * 9004: 第三方自定义错误
     */
    public static final int THIRD_PARTY_CUSTOM_ERROR = 9004;
    /**
     * 9005: 第三方sdk返回的错误码
     */
    public static final int THIRD_PARTY_SDK_ERROR = 9005;

    //==== 客户端错误
    /**
     * 9006: 客户端错误
     */
    public static final int CLIENT_SYSTEM_ERROR = 9006;
    /**
     * 9007: HTTP请求超时
     */
    public static final int HTTP_TIME_OUT_ERROR = 9007;

    /**
     * 9009: 客户端未知错误
     */
    public static final int CLIENT_UNKNOWN_ERROR = 9009;
}
