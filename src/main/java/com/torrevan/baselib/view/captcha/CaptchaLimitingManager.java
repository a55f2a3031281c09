/*
 * Holds, as a single process-wide instance, the captcha app id and the two host callbacks that the
 * captcha and rate-limit screens read back. It also copies host configuration into the static
 * fields of ConstantUtils and starts the tips, service and captcha activities. Hosts call
 * setCommonParams and initParams before the service page opens, because ServiceUrlBridge reads
 * those static fields in its constructor. Setters must run before the screens that need their
 * values: without an app id the captcha screen closes itself, and without a callback the prompt's
 * buttons do nothing.
 */
package com.torrevan.baselib.view.captcha;

import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.EventReportUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;

import java.util.Map;

public class CaptchaLimitingManager {

    /**
     * Holder class: the JVM initializes it, and so creates the instance, only on the first
     * getInstance call, and class initialization makes that creation happen once even across
     * threads.
     */
    private static class LimitingInstance {

        private static CaptchaLimitingManager INSTANCE = new CaptchaLimitingManager();
    }

    private CaptchaLimitingManager() {
    }

    public static CaptchaLimitingManager getInstance() {
        return LimitingInstance.INSTANCE;
    }


    /**
     * Each setter replaces the previous value, so the activities only see the most recently
     * registered app id or callback.
     */
    private String mCaptchaAppId;
    private JSAndrCallBack mJSAndrCallBack;
    private CallHttpRequest mCallHttpRequest;

    /**
     * 设置公共参数
     *
     * @param isDebug           是否调试模式
     * @param serverUrl         父应用需要访问的服务器
     * @param gameConventionUrl 游戏公约地址
     * @param childRuleUrl      未成年游戏规则地址
     * @param privacyUrl        隐私协议地址
     * @param licenseUrl        用户协议地址
     * @param isHasLogo         是否展示父应用的APP 图标
     */
    public void setCommonParams(boolean isDebug, String serverUrl, String gameConventionUrl,
                                String childRuleUrl, String privacyUrl, String licenseUrl, boolean isHasLogo) {

        // These are static fields that live for the whole process. ServiceUrlBridge copies them
        // when it is constructed, so a later change does not reach a bridge that already exists.
        ConstantUtils.IS_DEBUG = isDebug;
        ConstantUtils.SERVER_URL = serverUrl;
        ConstantUtils.gameConventionUrl = gameConventionUrl;
        ConstantUtils.childRuleUrl = childRuleUrl;
        ConstantUtils.privacyAgreementUrl = privacyUrl;
        ConstantUtils.userAgreementUrl = licenseUrl;
        ConstantUtils.isShowLogo = isHasLogo;
    }

    /**
     * 初始化 user_id 和 token
     *
     * @param token  用户token
     * @param userId 用户id
     */
    public void initParams(String token, long userId) {

        ConstantUtils.USER_TOKEN = token;
        ConstantUtils.USER_ID = userId;
    }

    /**
     * 显示限流时弹框提示，24 小时内最多显示一次
     *
     * @param context      上下文
     * @param warningTips  提示文字
     * @param showType     1 显示倒计时和重连按钮，2 显示刷新按钮
     * @param sdkInitRetry 刷新时是否为 SDK 初始化重试
     */
    public void showLimitingTipsView(Context context, String warningTips, int showType, boolean sdkInitRetry) {

        if (context == null) {
            return;
        }

        // The event is reported on every call, before the 24-hour check, so suppressed prompts are
        // still counted.
        EventReportBean eventReportBean = new EventReportBean();
        eventReportBean.setEvent_name("LimitingTips");
        eventReportBean.setType(warningTips);
        EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
        eventReportBean.setProperties(propertiesBean);
        EventReportUtils.submitEventReport(context, eventReportBean);

        // The threshold is 24*60*60*1000 = 86,400,000 ms. A prompt last shown 23 hours ago
        // (82,800,000 ms) is skipped, while one shown 25 hours ago is displayed. The new time is
        // saved before the activity starts, so the next prompt is held back for a day even if this
        // one is never seen.
        long showTime = SharedPreferencesUtils.getLongValueFormXML(context, "LimitingTips", "showTime");
        if (System.currentTimeMillis() - showTime > 24 * 60 * 60 * 1000L) {
            SharedPreferencesUtils.saveValueToXML(context, "LimitingTips", "showTime", System.currentTimeMillis());
            Intent intent = new Intent(context, LimitingTipsActivity.class);
            intent.putExtra("limitTips", warningTips);
            intent.putExtra("viewType", showType);
            intent.putExtra("isSdkInitRetry", sdkInitRetry);
            // NEW_TASK lets a non-Activity context, such as the application context, start this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 获取父应用的appid
     *
     * @return 验证码 appid
     */
    public String getCaptchaAppId() {
        return mCaptchaAppId;
    }

    /**
     * 接收父应用的appid
     */
    public void setCaptchaAppId(String captchaAppId) {
        this.mCaptchaAppId = captchaAppId;

    }

    /**
     * 进入服务网页
     *
     * @param context 上下文
     */
    public void toWebServer(Context context) {

        if (context == null) {
            return;
        }

        // When offline the service page is not opened, and the user only sees a toast built from
        // the network_check_retry string.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, GetResUtils.getString(context, "network_check_retry"));
            return;
        }
        // Unlike the other two launchers, no NEW_TASK flag is added here, so the context passed in
        // is expected to be an Activity.
        Intent intent = new Intent(context, ServiceUrlActivity.class);
        context.startActivity(intent);
    }

    /**
     * 进入验证码网页
     */
    public void showCaptchaWeb(Context context) {

        if (context == null) {
            return;
        }

        // setFlags replaces any existing flags instead of adding to them. CaptchaWebActivity reads
        // the app id from this singleton, so setCaptchaAppId must be called first or that screen
        // finishes at once.
        Intent intent = new Intent(context, CaptchaWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Result listener for the captcha flow; this class only stores it, and callers fetch it
     * through getJSAndrCallBack.
     */
    public interface JSAndrCallBack {
        void result(int code, Map<String, String> result);
    }

    public void setJSAndrCallBack(JSAndrCallBack jsNativeCallBack) {
        this.mJSAndrCallBack = jsNativeCallBack;
    }

    public JSAndrCallBack getJSAndrCallBack() {
        return mJSAndrCallBack;
    }

    /**
     * LimitingTipsActivity calls this with 1 from the reconnect button and 2 from the refresh
     * image, or 3 instead of 2 when the prompt was opened with sdkInitRetry set to true.
     */
    public interface CallHttpRequest {
        /**
         * 重新触发 http
         *
         * @param code 1 重连，2 刷新，3 SDK 初始化重试
         */
        void result(int code);
    }

    public void setCallHttpRequest(CallHttpRequest callHttpRequest) {
        this.mCallHttpRequest = callHttpRequest;
    }

    public CallHttpRequest getCallHttpRequest() {
        return mCallHttpRequest;
    }
}
