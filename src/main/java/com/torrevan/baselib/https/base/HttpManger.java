/*
 * Sends HTTP requests on an AsyncTask and routes each parsed result through one status switch that
 * either hands it to the caller's GsonCallback or starts a recovery path. Limiting and timeout
 * codes show a tips view and resend the same Request once the user responds; captcha codes run
 * CaptchaVerifier and resend with the verification data added to the body. The static
 * isHostTimeOut flag, flipped by timeout retries, makes later requests rewrite their base address
 * by build type.
 */
package com.torrevan.baselib.https.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.torrevan.baselib.c.Main;
import com.torrevan.baselib.c.Test;
import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaVerifier;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManger {
    /**
     * Shared by all requests and changed only in setHostRetryRequest, where each timeout retry
     * inverts it, so two timeouts in a row turn the rewrite off again.
     */
    private static boolean isHostTimeOut = false;// 主域名是否TimeOut，ture:已经TimeOut,false:还没有TimeOut

    public static <T> void request(Context context, Request request, GsonCallback<T> callback) {
        // A null context drops the request without calling the callback.
        if (context == null) {
            return;
        }
        LogUtils.d("-----------request----------------1");
        // The callback's class must directly implement GsonCallback as its first interface with a
        // concrete type argument, or getTypeFromInterface throws.
        Type type = getTypeFromInterface(callback);

        if (isHostTimeOut) {//主域名是否TimeOut，true:已经TimeOut,false:还没有TimeOut
            String timeOutUrl = setTimeOutUrl(request.getUrl());
            request.setUrl(timeOutUrl);
            LogUtils.d("-----------isHostTimeOut----------------timeOutUrl:" + timeOutUrl);
        }
        LogUtils.d("-----------request----------------2");
        if (ConstantUtils.isGrayVersion) {
            // An existing header map is reused so its other headers are kept; only a missing one
            // is replaced by a new map.
            Map headParams = request.getHeaders();
            if (headParams != null) {
                request.getHeaders().put("Gray-Version", "true");
            } else {
                headParams = new HashMap();
                headParams.put("Gray-Version", "true");
                request.setHeaders(headParams);
            }
            LogUtils.e("EDF", "header params = " + headParams.toString());
        }
        LogUtils.d("-----------request----------------3");
        RequestTask<T> task = new RequestTask<T>(context, type, request.isNotShowLoading(), new RequestTask.ResultCallback<T>() {
            @Override
            public void onResult(T bean) throws JSONException {
                handleResultState(context, request, bean, callback);
            }
        });
        // On API 11 and above plain execute would queue tasks serially, so the thread pool
        // executor lets requests run in parallel.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            task.execute(request);
        }

    }


    /**
     * 域名设置
     *
     * @param httpOriginUrl url
     * @return url
     */
    private static String setTimeOutUrl(String httpOriginUrl) {
        String tempBase = getBaseUrlName(httpOriginUrl);
        // Only URLs containing one of the two known bases are rewritten; any other URL is returned
        // as is.
        if ((httpOriginUrl.contains(Test.decrypt("mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=", Main.getAValue())))
                || (httpOriginUrl.contains(Test.decrypt("fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=", Main.getAValue())))) {
            // The target depends only on ConstantUtils.IS_DEBUG, not on which base was found, so a
            // URL already on the chosen base is left unchanged by replace.
            if (ConstantUtils.IS_DEBUG) {//当前是否是测试环境包
                httpOriginUrl = httpOriginUrl.replace(tempBase, Test.decrypt("fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=", Main.getAValue()));
            } else {
                httpOriginUrl = httpOriginUrl.replace(tempBase, Test.decrypt("mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=", Main.getAValue()));
            }
        }
        return httpOriginUrl;
    }

    /**
     * 获取当前的BaseUrl
     *
     * @param httpOriginUrl url
     * @return url
     */
    private static String getBaseUrlName(String httpOriginUrl) {
        // Tests the debug-build base first; returns an empty string when the URL contains neither
        // base.
        String tempBase = "";
        if (httpOriginUrl.contains(Test.decrypt("fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=", Main.getAValue()))) {
            tempBase = Test.decrypt("fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=", Main.getAValue());
        } else if (httpOriginUrl.contains(Test.decrypt("mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=", Main.getAValue()))) {
            tempBase = Test.decrypt("mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=", Main.getAValue());
        }
        return tempBase;
    }

    private static <T> Type getTypeFromInterface(GsonCallback<T> callback) {
        Type callbackInterface = callback.getClass().getGenericInterfaces()[0];
        return ((ParameterizedType) callbackInterface).getActualTypeArguments()[0];
    }

    /**
     * 返回结果统一判断
     * code 如果返回错误，则统一在这里进行判断处理
     *
     * @param bean 返回的结果
     */
    private static <T> void handleResultState(Context context, Request request, T bean, GsonCallback<T> callback) throws JSONException {
        if (bean instanceof ResultBean) {
            ResultBean resultBean = (ResultBean) bean;
            int code = resultBean.getCode();
            switch (code) {
                case ConstantUtils.HTTP_STATUS_200://成功
                    // A success bean is passed on only when the URL equals the allowed URL or
                    // contains the allowed part; any other URL gets onFinish(null) instead.
                    if (!request.getUrl().equals(SdkTools.getAllowedUrl())) {
                        if (!request.getUrl().contains(SdkTools.getAllowedUrlPart())) {
                            callback.onFinish(null);
                        } else {
                            callback.onFinish(bean);
                        }
                    } else {
                        callback.onFinish(bean);
                    }
                    break;
                case ConstantUtils.HTTP_STATUS_0:
                    // Status 0 counts as finished for GET requests and as a failure for every
                    // other request type.
                    if (request.getRequestType() == Request.RequestType.GET) {
                        callback.onFinish(bean);
                    } else {
                        callback.onFailure(bean);
                    }

                    break;
                case ErrorCode.LIMITING_ERROR://主域名请求限制
                    // The last argument of 1 marks limiting and 2 a timeout; only 2 later flips
                    // isHostTimeOut.
                    setHostRetryRequest(context, request, callback, 1, resultBean.getMsg());
                    break;

                case ErrorCode.HTTP_TIME_OUT_ERROR:
                    setHostRetryRequest(context, request, callback, 2, resultBean.getMsg());
                    break;

                case ErrorCode.CAPTCHA_ERROR1:
                case ErrorCode.CAPTCHA_ERROR2:
                    retryHttpRequest(context, code, request, bean, callback);
                    break;
                default:
                    callback.onFailure(bean);
                    break;
            }
        } else {
            // A null bean reaches no callback method at all, so the caller is never told.
            if (bean != null) {
                callback.onFailure(bean);
            }

        }
    }

    /**
     * 验证码验证成功后，重新发起请求
     *
     * @param captCheck 返回码
     * @param request   请求
     * @param callback  回调
     */
    private static <T> void retryHttpRequest(Context context, int captCheck, Request request, T bean, GsonCallback<T> callback) {
        CaptchaVerifier.getInstance().startVerify(context, captCheck);
        CaptchaVerifier.getInstance().setCallback(new CaptchaVerifier.VerifyCallback() {
            @Override
            public void onVerifyResult(RequestLimit requestLimit) {
                if (requestLimit == null) {
                    return;
                }
                // ret must be a numeric string or parseInt throws inside the callback; values
                // other than 0 and 2 are ignored, leaving the caller without a result.
                int ret = Integer.parseInt(requestLimit.getRet());
                switch (ret) {
                    case 0:
                        String originBody = request.getBody();
                        try {
                            JSONObject limitJson = new JSONObject();
                            limitJson.put("randstr", requestLimit.getRandstr());
                            limitJson.put("ticket", requestLimit.getTicket());

                            // The original body must be a JSON object holding a common object;
                            // otherwise the exception is printed and the request is not resent.
                            JSONObject original = new JSONObject(originBody);
                            JSONObject common = original.getJSONObject("common");
                            common.put("requestLimit", limitJson);
                            original.put("common", common);
                            request.setBody(original.toString());
                            HttpManger.request(context, request, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (CaptchaVerifier.getInstance().getCallback() != null) {
                            CaptchaVerifier.getInstance().reset();
                        }
                        break;
                    case 2:
                        LogUtils.d("user cancel captcha");
                        try {
                            // A cancelled captcha reports the original failing bean to the caller.
                            callback.onFailure(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 请求受限时显示提示，之后重新发起请求
     */
    private static <T> void setHostRetryRequest(final Context context, final Request request, final GsonCallback<T> callback, final int code, String msg) {
        LogUtils.e("网络异常，code=" + code);
        // Log report URLs return here without any callback, so their failure is silent.
        if (request.getUrl().contains("log/report")) {//日志上报请求不重试
            return;
        }
        CaptchaLimitingManager.getInstance().showLimitingTipsView(context, request.getUrl() + "|" + msg, code, false);
        CaptchaLimitingManager.getInstance().setCallHttpRequest(new CaptchaLimitingManager.CallHttpRequest() {
            @Override
            public void result(int hostReqCode) {
                if (2 == hostReqCode) {
                    // Example: with isHostTimeOut false, a timeout retry sets it true and the
                    // resent request gets its base rewritten; a second timeout sets it false and
                    // the next resend keeps its URL.
                    isHostTimeOut = !isHostTimeOut;//超时则换主域名
                }
                // Resent with the same Request, whose URL may already be rewritten; each further
                // limiting or timeout result goes through this path again.
                HttpManger.request(context, request, callback);
            }
        });
    }
}
