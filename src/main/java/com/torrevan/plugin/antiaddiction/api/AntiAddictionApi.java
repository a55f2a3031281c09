/*
 * Static calls for the anti-addiction endpoints. Each one builds the common query string through
 * AntiHttpClient, serializes a bean to JSON and posts it through the shared client.
 * fetchGlobalTips serves AntiAddictionManager.init and ends in exactly one InitCallBack call.
 * queryRealName serves queryRealNameInfo: it stores the returned bean, updates Constant and routes
 * the result to the manager's callbacks in a fixed priority. reportDuration and reportOnline hand
 * the response to the caller's callback, and reportOnline's body comes from the Constant session
 * fields.
 */
package com.torrevan.plugin.antiaddiction.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.LimitKickReport;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextInitBean;
import com.torrevan.plugin.antiaddiction.bean.TimeReportBean;
import com.torrevan.plugin.antiaddiction.bean.TrouristDuration;
import com.torrevan.plugin.antiaddiction.util.AntiDialogUtils;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionApi {

    /**
     * A single client shared by every request here; its buildQueryString builds a new random "r"
     * value for each path.
     */
    private static final AntiHttpClient httpHelper = AntiHttpClient.getInstance();

    /**
     * 获取配置
     */
    public static void fetchGlobalTips(Context context, String currentVersion, AntiAddictionManager.InitCallBack initCallBack) {
        // 通用参数
        String queryString = httpHelper.buildQueryString();
        // 构建请求路径
        String path = "/login/user/getTips?" + queryString;
        LogUtils.d("getGlobalTextMessage:" + path);
        RealNameTextInitBean initParams = new RealNameTextInitBean();
        initParams.setVersion(currentVersion);
        final String json = new GsonBuilder().disableHtmlEscaping().create().toJson(initParams);
        // 获取配置
        System.out.println("--------------getGlobalTextMessage-init------------8");
        // Each path through onFinish or onFailure ends in exactly one initCallBack.state call.
        GsonCallback<ResultBean<RealNameTextBean>> callback = new GsonCallback<ResultBean<RealNameTextBean>>() {
            @Override
            public void onFinish(ResultBean<RealNameTextBean> response) {
                handleTextSuccess(response);
            }

            @Override
            public void onFailure(ResultBean response) {
                handleTextFailure(response);
            }

            private void handleTextSuccess(ResultBean<RealNameTextBean> response) {
                System.out.println("--------------getGlobalTextMessage-init------------9");
                RealNameTextBean bean = response.getData();
                // A response without data caches no texts and is reported as INIT_FAIL.
                if (bean == null) {
                    initCallBack.state(AntiAddictionManager.INIT_FAIL, "init fail");
                    return;
                }

                // 解析配置
                ParseTextUtils.parseRealNameText(context, currentVersion, bean);
                // parseRealNameText gets currentVersion together with the texts before success is
                // reported.
                initCallBack.state(AntiAddictionManager.INIT_SUCCESS, "success");
            }

            private void handleTextFailure(ResultBean response) {
                if (response != null) {
                    LogUtils.e("getGlobalTextMessage ", response.getMsg());
                }
                initCallBack.state(AntiAddictionManager.INIT_FAIL, "init fail");
            }
        };
        // 发送 POST 请求
        httpHelper.postToServer(context, path, json, true, callback);
    }


    /**
     * 实名认证查询接口
     */
    public static void queryRealName(Activity activity, String pToken, boolean notShowLoading) {
        // 通用参数
        String queryString = httpHelper.buildQueryString();
        // 构建请求路径
        String path = "/login/realName/query?" + queryString;
        LogUtils.d("antiInit:" + path);
        Map<String, String> headers = new HashMap<>();
        // The token is sent as the raw header value, with no scheme prefix.
        headers.put("Authorization", pToken);

        // The body is a default MRequestBase, so the request carries no query-specific fields.
        MRequestBase mRequestBase = new MRequestBase();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(mRequestBase);
        GsonCallback<ResultBean<InitBean>> callback = new GsonCallback<ResultBean<InitBean>>() {
            @Override
            public void onFinish(ResultBean<InitBean> response) {
                handleRealNameSuccess(response);
            }

            @Override
            public void onFailure(ResultBean response) {
                handleRealNameFailure(response);
            }

            // The bean is stored before any check. REAL_NAME_STATE is overwritten only by a
            // non-empty status, so an empty one keeps the previous state.
            private void handleRealNameSuccess(ResultBean<InitBean> response) {
                InitBean realNameBean = response.getData();
                if(realNameBean == null) return;
                AntiAddictionManager.getInstance().setRealNameInfo(realNameBean);
                if(!TextUtils.isEmpty(realNameBean.getRealNameStatus())){
                    Constant.REAL_NAME_STATE = realNameBean.getRealNameStatus();
                }

                // isMinor runs only for a non-empty birthday. Example: a minor's birthday with
                // MINOR_DAILY_LIMIT opens dialog type 1 and no callback fires, while the same
                // birthday with MINOR_GAME_TIME_LIMIT falls through to the 205 path.
                if(!TextUtils.isEmpty(realNameBean.getBirthday()) && CommonUtils.isMinor(realNameBean.getBirthday()) && "MINOR_DAILY_LIMIT".equals(realNameBean.getAntiAddictState())){
                    AntiDialogUtils.showMinorLimitDialog(activity,1);
                    return;
                }
                // Without an AntiCallBack, even a registered query callback receives nothing.
                if(AntiAddictionManager.getInstance().getAntiCallback() == null) return;
                // 非正常状态
                if(!"NORMAL".equals(realNameBean.getAntiAddictState())){
                    // A non-NORMAL or missing state always sends 205 first and then passes the
                    // bean to the query callback, if one is set.
                    AntiAddictionManager.getInstance().getAntiCallback().state(205, com.torrevan.baselib.utils.GetResUtils.getString(activity, "antiaddiction_user_limit"));
                    if(AntiAddictionManager.getInstance().getRealNameQueryCallBack() != null){
                        AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(realNameBean);
                    }
                    return;
                }

                // A query callback takes priority for NORMAL results; the info-change callback and
                // the 200 or 207 codes are then skipped.
                if(AntiAddictionManager.getInstance().getRealNameQueryCallBack() != null){
                    AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(realNameBean);
                    return;
                }

                if(AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack() != null){
                    AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack().result(realNameBean);
                }

                // NPPA_SUC shows a toast and gives 200; any other status under NORMAL, such as
                // THIRD_SUC, gives 207.
                if("NPPA_SUC".equals(realNameBean.getRealNameStatus())){
                    ToastUtils.show(activity, "恭喜您通过实名注册");
                    AntiAddictionManager.getInstance().getAntiCallback().state(200, GetResUtils.getString(activity,"login_success"));
                }else{
                    AntiAddictionManager.getInstance().getAntiCallback().state(207, GetResUtils.getString(activity,"login_antiaddiction_fail"));
                }
            }

            // A failed query answers as a success would: the query callback, if set, gets null
            // (its callers take that as no result), else the AntiCallBack gets 207.
            private void handleRealNameFailure(ResultBean bean) {
                // Logs the failed response before routing it.
                LogUtils.d(bean);
                if (AntiAddictionManager.getInstance().getRealNameQueryCallBack() != null) {
                    AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(null);
                } else if (AntiAddictionManager.getInstance().getAntiCallback() != null) {
                    AntiAddictionManager.getInstance().getAntiCallback().state(207, GetResUtils.getString(activity, "login_antiaddiction_fail"));
                }
            }
        };
        // 发送 POST 请求
        httpHelper.postWithHeaders(activity, path, json, headers, notShowLoading, callback);
    }


    /**
     * 游客上报游戏进度
     */
    public static void reportDuration(Context context, TrouristDuration duration, GsonCallback<ResultBean<LimitState>> callback) {
        // 通用参数
        String queryString = httpHelper.buildQueryString();
        // 构建请求路径
        String path = "/login/antiAddict/report?" + queryString;
        // Logs the full request path.
        LogUtils.d("AntiStateChange:" + path);
        Map<String, String> headers = new HashMap<>();
        // The token comes from Constant.USER_TOKEN, set by antiStart or updateUserToken.
        headers.put("Authorization", Constant.USER_TOKEN);

        LimitKickReport request = new LimitKickReport();
        // The narrowing casts keep the low 32 bits, so durations above Integer.MAX_VALUE wrap
        // around.
        request.setDailyDuration((int) duration.getCurDayDuration());
        request.setTotalDuration((int) duration.getTotalDuration());
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(request);
        // Sent without a loading indicator, and the response goes straight to the caller's
        // callback.
        httpHelper.postWithHeaders(context, path, json, headers, true, callback);
    }


    /**
     * 正式用户上报在线时间
     */
    public static void reportOnline(Context context, long time, GsonCallback callback) {
        // 通用参数
        String queryString = httpHelper.buildQueryString();
        // 构建请求路径
        String path = "/login/user/online?" + queryString;
        // time is narrowed to int before the body is built, and buildTimeReport may return null
        // instead of JSON.
        httpHelper.postToBaseUrl(context, path, buildTimeReport((int) time), true, callback);
    }

    /**
     * Returns null when USERID or APP_PACKAGE_NAME is empty. realNameId is added only when
     * REAL_NAME_ID is non-empty and the state is empty, NPPA_SUC or THIRD_SUC. Example: a state of
     * NPPA_NOT leaves realNameId out, while limitType and userId are always set.
     */
    private static String buildTimeReport(int timeSpan) {
        if (TextUtils.isEmpty(Constant.USERID) || TextUtils.isEmpty(Constant.APP_PACKAGE_NAME))
            return null;
        TimeReportBean report = new TimeReportBean();
        report.setIntervalTs(timeSpan);
        if(TextUtils.isEmpty(Constant.REAL_NAME_STATE)){
            if (!TextUtils.isEmpty(Constant.REAL_NAME_ID))
                report.setRealNameId(Constant.REAL_NAME_ID);
        }else if("NPPA_SUC".equals(Constant.REAL_NAME_STATE) || "THIRD_SUC".equals(Constant.REAL_NAME_STATE)){
            if (!TextUtils.isEmpty(Constant.REAL_NAME_ID))
                report.setRealNameId(Constant.REAL_NAME_ID);
        }
        report.setLimitType(Constant.GAME_TIME_LIMIT_TYPE);
        report.setUserId(Constant.USERID);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(report);
    }

}
