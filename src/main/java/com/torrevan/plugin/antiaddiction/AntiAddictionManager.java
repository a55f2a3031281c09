/*
 * Holds the signed-in player's real-name record and the callbacks, and drives the anti-addiction
 * flow for a single shared instance. init parses the config JSON and compares the cached version
 * text with the caller's version. On a match it reports success at once; otherwise it asks
 * AntiAddictionApi.fetchGlobalTips to load the texts. antiStart writes the session values into
 * Constant's static fields, parses the real-name JSON and then either shows a limit or real-name
 * dialog or reports a code. queryRealNameInfo starts a server query whose answer comes back
 * through the callbacks stored here. setAntiCallBack must run before antiStart, and clear stops
 * the timers and resets Constant.
 */
package com.torrevan.plugin.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.plugin.antiaddiction.api.AntiAddictionApi;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean;
import com.torrevan.plugin.antiaddiction.util.AntiDialogUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.TimerHelper;
import com.torrevan.plugin.antiaddiction.view.PayLimitDialog;

/**
 * 实名制管理类
 */
public class AntiAddictionManager {

    /**
     * 初始化成功
     */
    public static final int INIT_SUCCESS = 0;
    /**
     * 初始化失败
     */
    public static final int INIT_FAIL = 1;
    /**
     * Receives the 200, 205 and 207 login codes from antiStart and from query results; antiStart
     * does nothing while it is null.
     */
    private AntiCallBack listener;
    private InitBean realNameInfo;
    private CountDownTimer timer;
    private RealNameQueryResultCallBack mQueryResultCallBack;
    private RealNameInfoChangeCallBack mInfoChangeCallBack;
    private InitCallBack initCallBack;
    /**
     * Static, so it is shared by every caller; it is replaced on each init call.
     */
    private static RealNameConfigBean realNameConfigBean;

    /**
     * Holder class: INSTANCE is created by JVM class initialization the first time getInstance
     * touches AntiInstance.
     */
    private static class AntiInstance {

        private static AntiAddictionManager INSTANCE = new AntiAddictionManager();
    }

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return AntiInstance.INSTANCE;
    }

    /**
     * 单独保存realNameInfo
     */
    public void setRealNameInfo(InitBean realNameInfo) {
        this.realNameInfo = realNameInfo;
    }
    public InitBean getRealNameInfo() {
        return realNameInfo;
    }

    /**
     * 初始化
     */
    public boolean init(Context context, String realNameConfig, String currentVersion, InitCallBack initCallBack) {

        // Stored first because buildQueryString sends it as the "p" parameter and buildTimeReport
        // sends nothing while it is empty.
        Constant.APP_PACKAGE_NAME = context.getPackageName();

        realNameConfigBean = new Gson().fromJson(realNameConfig, RealNameConfigBean.class);
        ParseTextUtils.parseRealNameConfig(realNameConfigBean);
        String realnametext = ParseTextUtils.getRealnametext(context, "version");

        // Returns false only when both versions are empty, and in that case initCallBack is never
        // called.
        if (TextUtils.isEmpty(currentVersion) && TextUtils.isEmpty(realnametext)) {
            return false;
        }
        // Example: cached "3" and currentVersion "3" give INIT_SUCCESS with no request. Cached "3"
        // with currentVersion "4", or with an empty currentVersion, goes to the fetch instead.
        if ((!TextUtils.isEmpty(realnametext) && realnametext.equals(currentVersion))) {
            System.out.println("--------------setRealNameConfig-init------------7");
            initCallBack.state(INIT_SUCCESS, "success");
        } else {
            System.out.println("--------------setRealNameConfig-init------------7");
            AntiAddictionApi.fetchGlobalTips(context, currentVersion, initCallBack);
        }
        return true;

    }

    public void setAntiCallBack(AntiCallBack listener) {
        this.listener = listener;
    }

    public AntiCallBack getAntiCallback() {
        return listener;
    }

    /**
     * 主动查询实名信息的回调
     */
    public interface RealNameQueryResultCallBack {
        void result(InitBean realNameBean);
    }

    public void setRealNameQueryCallBack(RealNameQueryResultCallBack realNameQueryResultCallBack) {
        this.mQueryResultCallBack = realNameQueryResultCallBack;
    }

    /**
     * With no query callback, later query results go to the info-change callback and AntiCallBack
     * instead.
     */
    public void setRealNameQueryCallBackNull() {
        this.mQueryResultCallBack = null;
    }

    public RealNameQueryResultCallBack getRealNameQueryCallBack() {
        return mQueryResultCallBack;
    }

    /**
     * 初始化时或实名认证后实名信息改变的回调
     */
    public interface RealNameInfoChangeCallBack {
        void result(InitBean realNameBean);
    }

    public void setRealNameInfoChangeCallBack(RealNameInfoChangeCallBack callBack) {
        this.mInfoChangeCallBack = callBack;
    }
    public RealNameInfoChangeCallBack getRealNameInfoChangeCallBack() {
        return mInfoChangeCallBack;
    }


    /**
     * queryRealNameInfo and showNoticeView do nothing while this token is empty, and
     * reportDuration sends it as the Authorization header.
     */
    public void updateUserToken(String token) {
        Constant.USER_TOKEN = token;
    }
    public void updateContext(Activity act) {
        Constant.CONTEXT = act;
    }

    /**
     * 实名制开始
     */
    public void antiStart(Activity activity, String userToken, String userId,  String realNameInfo,String serverUrl,String gameConventionUrl,String childRuleUrl,String privacyAgreementUrl,String userAgreementUrl,String userMobile,boolean isShowLogo,boolean reportOnline) {
        // When login auth is off, no callback fires and no Constant field is written.
        if (!Constant.NEEDLOGINAUTH) {
            return;
        }
        // Each early return comes before any Constant field is set, so a rejected call keeps the
        // previous session values.
        if (listener == null){
            LogUtils.d("EDF", "请先设置实名制回调");
            return;
        }
        if (TextUtils.isEmpty(userToken)) {
            ToastUtils.show(activity, com.torrevan.baselib.utils.GetResUtils.getString(activity, "antiaddiction_token_is_null"));
            return;
        }
        if (TextUtils.isEmpty(realNameInfo)) {
            ToastUtils.show(activity, com.torrevan.baselib.utils.GetResUtils.getString(activity, "antiaddiction_realname_info_null"));
            return;
        }
        Constant.USERID = userId;
        Constant.USER_TOKEN = userToken;
        Constant.CONTEXT = activity;
        Constant.SERVER_URL = serverUrl;
        Constant.gameConventionUrl = gameConventionUrl;
        Constant.childRuleUrl = childRuleUrl;
        Constant.privacyAgreementUrl = privacyAgreementUrl;
        Constant.userAgreementUrl = userAgreementUrl;
        Constant.userMobile = userMobile;
        Constant.isShowLogo = isShowLogo;
        InitBean bean = new Gson().fromJson(realNameInfo, InitBean.class);
        setRealNameInfo(bean);
        // buildTimeReport reads these two values to decide whether the online report includes
        // realNameId.
        Constant.REAL_NAME_ID = bean.getRealNameId();
        Constant.REAL_NAME_STATE = bean.getRealNameStatus();
        // Limit states are checked first: the no-auth and minor game-time limits use dialog type
        // 2, and the minor daily limit uses type 1. Example: NORMAL with NPPA_SUC gives 200,
        // NORMAL with THIRD_SUC gives 207, and NPPA_NOT or an empty status opens the real-name
        // dialog.
        if ("NO_AUTH_GAME_TIME_LIMIT".equals(bean.getAntiAddictState())) {
            AntiDialogUtils.showNoAuthLimitDialog(activity, 2);
        }else if ("MINOR_GAME_TIME_LIMIT".equals(bean.getAntiAddictState())) {
            AntiDialogUtils.showMinorLimitDialog(activity, 2);
        }else if ("MINOR_DAILY_LIMIT".equals(bean.getAntiAddictState())) {
            AntiDialogUtils.showMinorLimitDialog(activity, 1);
        }else if (!TextUtils.isEmpty(bean.getRealNameStatus()) && !"THIRD_NOT".equals(bean.getRealNameStatus()) && !"NPPA_NOT".equals(bean.getRealNameStatus())) {
            if ("NORMAL".equals(bean.getAntiAddictState()) && ("NPPA_SUC".equals(bean.getRealNameStatus()))) {
                listener.state(200, GetResUtils.getString(activity, "login_success"));
                if (reportOnline){
                    // The timer is kept so that clear can cancel it.
                    timer = TimerHelper.startReport(Constant.REPORTINTERVAL);
                }
            } else {
                listener.state(207, GetResUtils.getString(activity, "login_antiaddiction_fail"));
            }
        } else {
            AntiDialogUtils.showRealNameDialog(activity, 1);
        }
    }

    public void showNoticeView(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(Constant.USER_TOKEN)) {
            AntiDialogUtils.showNoticeDialog(activity);
        }
    }


    /**
     * 主动查询实名信息
     */
    public void queryRealNameInfo(Activity activity) {
        if (activity != null && !TextUtils.isEmpty(Constant.USER_TOKEN)) {
            // true is passed on as the notShowLoading flag, so no loading indicator is shown.
            AntiAddictionApi.queryRealName(activity, Constant.USER_TOKEN, true);
        }
    }

    /**
     * 支付时检测
     */
    public void timeLimitPayTips(Activity activity, int errtype, int activitycode) {
        // No dialog appears unless NEEDPAYAUTH is on and switchCode returns non-empty text for
        // this errtype and activitycode.
        if (Constant.NEEDPAYAUTH) {
            String text = ParseTextUtils.switchCode(activity, errtype, activitycode);
            if (TextUtils.isEmpty(text)) {
                return;
            }
            PayLimitDialog dialog = new PayLimitDialog(activity, text, ParseTextUtils.limitType);
            dialog.show();
        }
    }

    /**
     * Cancels the login timer and stops reporting. It posts view release to the UI thread only
     * when activity is non-null, then resets Constant. The listener, the stored bean and the query
     * callbacks are kept.
     */
    public void clear(Activity activity){
        if(timer != null){
            timer.cancel();
        }
        TimerHelper.stopReport();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TimerHelper.releaseViews();
                }
            });
        }
        Constant.reset();
        TimerHelper.isReporting = false;
    }

    /**
     * The codes seen in this code are 200 (passed), 205 (limited) and 207 (real-name check
     * failed).
     */
    public interface AntiCallBack {
        void state(int code, String msg);
    }

    /**
     * Receives INIT_SUCCESS or INIT_FAIL exactly once for each init call that returns true.
     */
    public interface InitCallBack {
        void state(int code, String msg);
    }


}
