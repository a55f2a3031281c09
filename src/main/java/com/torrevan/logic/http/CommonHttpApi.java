/*
 * Sends HTTP requests through HttpManger, mostly as JSON POSTs to paths under the base URL from
 * SdkTools.getApiUrl. Each path-based post builds fresh common parameters: version, an eight-digit
 * random number and GameConfig.platform. It joins and transforms them into one commonURL query
 * value appended to the path, and adds an Authorization header from GameConfig.userToken or from a
 * token the caller passes in. The request methods serialise beans to JSON with HTML escaping off
 * and choose a path from ApiPaths, while postToFullUrl and requestGet use the given URL as is,
 * with no common parameters or headers.
 */
package com.torrevan.logic.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.request.PayReportAdFinishBean;
import com.torrevan.logic.login.bean.response.ReportAdResultBean;
import com.torrevan.logic.login.bean.response.RewardAdResultBean;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.RewardAdParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CommonHttpApi {
    private static final String PARAM_SEPARATOR = "&";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Reassigned on every buildCommonParams call, so it holds only the most recent set and is
     * shared by all callers of this instance.
     */
    private Map<String,String> commonParams;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommonHttpApi instance;

    /**
     * Returns one shared instance created lazily, though the public constructor still allows
     * separate instances.
     */
    public static CommonHttpApi getInstance(){
        if (instance == null) {
            synchronized ( CommonHttpApi.class) {
                if (instance == null) {
                    instance = new CommonHttpApi();
                }
            }
        }
        return instance;
    }

    public CommonHttpApi() {
        commonParams = new HashMap<>();
    }

    /**
     * The header is added only when a user token is set, so requests made before login go out
     * without Authorization.
     */
    public void postWithToken(Context context, String urlPath, String params, GsonCallback callback) {
        Map<String,String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(GameConfig.userToken)) {
            headers.put("Authorization",  GameConfig.userToken);
        }
        String completeUrl = urlPath + encodeCommonParams(buildCommonParams());
        postToUrl(context, completeUrl, params, headers, callback);
    }

    /**
     * Same as postWithToken, except that isSilent decides whether the loading indicator is
     * suppressed.
     */
    public void postWithLoadingOption(Context context, String urlPath, String params, boolean isSilent, GsonCallback callback) {
        Map<String,String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(GameConfig.userToken)) {
            headers.put("Authorization",  GameConfig.userToken);
        }
        String completeUrl = urlPath + encodeCommonParams(buildCommonParams());
        postToUrlWithLoading(context, completeUrl, params, headers, isSilent, callback);
    }

    /**
     * Uses the caller's token even when GameConfig.userToken differs or is empty.
     */
    public void postWithGivenToken(Context context, String token, String urlPath, String params, GsonCallback callback) {
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization",  token);
        String completeUrl = urlPath + encodeCommonParams(buildCommonParams());
        postToUrl(context, completeUrl, params, headers, callback);
    }

    /**
     * Skips the base URL, the common parameters and all headers.
     */
    public void postToFullUrl(Context context, String fullUrl, String params, GsonCallback callback) {
        postParams(context, fullUrl, params, callback);
    }

    private Map<String,String> buildCommonParams() {
        commonParams = new HashMap<>();
        commonParams.put("v", "2.3.2");
        Random random = new Random();
        // nextInt(89999999) yields 0 to 89999998, so adding 10000000 gives 10000000 to 99999998,
        // always eight digits.
        int randomNumber = random.nextInt(89999999) + 10000000;
        commonParams.put("r", String.valueOf(randomNumber));
        commonParams.put("p", GameConfig.platform);
        return commonParams;
    }

    private String encodeCommonParams(Map<String,String> params) {
        StringBuilder encodedQuery = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of v, r and p in the joined string
        // is not fixed; a result looks like v=2.3.2&r=12345678&p=x.
        for (String key : params.keySet()) {
            String value = params.get(key);
            // Empty keys or values are dropped, so an empty GameConfig.platform leaves p out
            // entirely.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (encodedQuery.length() > 0) {
                encodedQuery.append(PARAM_SEPARATOR);
            }
            encodedQuery.append(key).append(KEY_VALUE_SEPARATOR).append(value);
        }
        LogUtils.d(encodedQuery.toString());
        // The joined string goes through SE.DO_ENCRYPT_BASE64 and becomes the single commonURL
        // value, which lands straight after the path's trailing "?".
        return "commonURL=" + SE.DO_ENCRYPT_BASE64(encodedQuery.toString());
    }

    /**
     * The pre-order parameters are wrapped in a PayParams object before serialising, and isSilent
     * true suppresses the loading indicator.
     */
    public void requestPayInit(Context context, PayParams.PreOrderParamBean preOrderParam, GsonCallback<ResultBean<PayInitBean>> callback) {
        PayParams payParams = new PayParams();
        payParams.setPreOrderParam(preOrderParam);
        String requestJson = new GsonBuilder().disableHtmlEscaping().create().toJson(payParams);
        postWithLoadingOption(context, ApiPaths.PAY_INIT_PATH, requestJson, true, callback);
    }

    public void requestRewardAd(Context context, RewardAdParams params, GsonCallback<ResultBean<RewardAdResultBean>> callback) {
        String requestJson = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        postWithToken(context, ApiPaths.REWARD_AD_PATH, requestJson, callback);
    }

    public void queryPayResult(Context context, String orderId, GsonCallback<ResultBean<Integer>> callback) {
        PayConsoleBean payConsoleBean = new PayConsoleBean();
        payConsoleBean.setOrderId(orderId);
        String requestJson = new GsonBuilder().disableHtmlEscaping().create().toJson(payConsoleBean);
        postWithToken(context, ApiPaths.PAY_QUERY_RESULT_PATH, requestJson, callback);
    }

    public void queryReportAd(Context context, GsonCallback<ResultBean<List<ReportAdResultBean>>> callback) {
        MRequestBase requestBase = new MRequestBase();
        String requestJson= new GsonBuilder().disableHtmlEscaping().create().toJson(requestBase);
        postWithLoadingOption(context, ApiPaths.REPORT_AD_QUERY_PATH, requestJson, true, callback);
    }

    public void reportAdFinish(Context context, List<Integer> ids, GsonCallback<ResultBean> callback) {
        PayReportAdFinishBean payReportAdFinishBean = new PayReportAdFinishBean();
        // Status 1 is sent unless any of five metadata entries is a non-zero int, in which case
        // every id gets 2.
        int reportStatus = 1;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData == null ? new Bundle() : info.metaData;
            // getInt returns 0 for a missing key, and an int plus "" is never empty, so only the
            // "0" comparison matters; a TouTiaoAppId of 12345 gives "12345" and sets status 2.
            String touTiaoAppId = metaData.getInt("TouTiaoAppId") + "";
            String gdtActionSetID = metaData.getInt("gdtActionSetID") + "";
            String baiduOCPCActionSetID = metaData.getInt("baiduOCPCActionSetID") + "";
            String gismSDKAppID = metaData.getInt("GismSDKAppID") + "";
            String turboSDKAppID = metaData.getInt("TurboSDKAppID") + "";
            if (!TextUtils.isEmpty(touTiaoAppId) && !touTiaoAppId.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(gdtActionSetID) && !gdtActionSetID.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(baiduOCPCActionSetID) && !baiduOCPCActionSetID.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(gismSDKAppID) && !gismSDKAppID.equals("0")) {
                reportStatus = 2;
            }
            if (!TextUtils.isEmpty(turboSDKAppID) && !turboSDKAppID.equals("0")) {
                reportStatus = 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the status stays 1 and the report is still sent.
            e.printStackTrace();
        }
        List<PayReportAdFinishBean.PayReportAdFinish> list = new ArrayList<>();
        // Every id gets its own entry, and all entries carry the same status.
        for (Integer id : ids) {
            PayReportAdFinishBean.PayReportAdFinish payReportAdFinish = new PayReportAdFinishBean.PayReportAdFinish();
            payReportAdFinish.setId(id);
            payReportAdFinish.setReportStatus(reportStatus);
            list.add(payReportAdFinish);
        }
        payReportAdFinishBean.setList(list);
        String requestJson= new GsonBuilder().disableHtmlEscaping().create().toJson(payReportAdFinishBean);
        postWithLoadingOption(context, ApiPaths.REPORT_AD_FINISH_PATH, requestJson, true, callback);
    }

    /**
     * Sends a GET with no params, headers or common parameters, and always suppresses the loading
     * indicator.
     */
    public void requestGet(Context context, String fullUrl, GsonCallback callback) {
        Request request = new Request.Builder()
                .setUrl(fullUrl)
                .setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback)
                .setNotShowLoading(true)
                .builder();
        HttpManger.request(context, request, callback);
    }

    private void postToUrl(Context context, String subPath, String params, Map<String, String> headers, GsonCallback callback) {
        LogUtils.d("-----------toPost----------------1");
        // Every path-based post goes through here or through postToUrlWithLoading, and both prefix
        // the base URL; this one always suppresses the loading indicator.
        Request request = new Request.Builder()
                .setUrl(SdkTools.getApiUrl() + subPath)
                .setContext(context)
                .setParams(params)
                .setHeaders(headers)
                .setNotShowLoading(true)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder();
        LogUtils.d("-----------toPost----------------2");
        HttpManger.request(context, request, callback);
    }

    private void postToUrlWithLoading(Context context, String subPath, String params, Map<String, String> headers, boolean isSilent, GsonCallback callback) {
        Request request = new Request.Builder()
                .setUrl(SdkTools.getApiUrl() + subPath)
                .setContext(context)
                .setParams(params)
                .setHeaders(headers)
                .setNotShowLoading(isSilent)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder();
        HttpManger.request(context, request, callback);
    }

    private void postParams(Context context, String fullUrl, String params, GsonCallback callback) {
        Request request = new Request.Builder()
                .setUrl(fullUrl)
                .setContext(context)
                .setParams(params)
                .setNotShowLoading(true)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder();
        HttpManger.request(context, request, callback);
    }
}
