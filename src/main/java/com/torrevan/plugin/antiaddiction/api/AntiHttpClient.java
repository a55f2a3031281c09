/*
 * Singleton that turns a path or full URL, a JSON body and a callback into a POST request for
 * HttpManger. postToServer, postWithHeaders and postToBaseUrl append the path to
 * SdkTools.getApiUrl(), while postSilently sends to the URL exactly as given. buildQueryString
 * makes the "v", "r" and "p" parameters that callers add to each path. Each builder gets the
 * callback twice, once on the Request and once as the request call's second argument.
 */
package com.torrevan.plugin.antiaddiction.api;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AntiHttpClient {

    /**
     * The JVM creates INSTANCE on the first getInstance call, through class initialization of the
     * holder.
     */
    private static class InstanceHolder {
        static AntiHttpClient INSTANCE = new AntiHttpClient();
    }

    public static AntiHttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The field is replaced by a new map on each buildQueryString call, so no earlier values carry
     * over.
     */
    private Map<String, String> commonParams = new HashMap<>();

    private AntiHttpClient() {
    }

    /**
     * 发送带路径和内容的 POST 请求
     *
     * @param context 上下文
     * @param path    请求路径
     * @param content 请求内容
     * @param notShowLoading 是否不显示加载提示
     * @param callback 回调
     */
    public void postToServer(Context context, String path, String content, boolean notShowLoading, GsonCallback callback) {
        // notShowLoading is passed through as given, and the URL is the API base followed by the
        // path with its query string.
        HttpManger.request(context, new Request.Builder()
                .setUrl(new StringBuilder()
                        .append(SdkTools.getApiUrl())
                        .append(path)
                        .toString())

                .setContext(context)
                .setParams(content)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .builder(), callback);
    }

    /**
     * 发送带有自定义 HTTP 头信息的 POST 请求
     *
     * @param context 上下文
     * @param path    请求路径
     * @param content 请求内容
     * @param headers 自定义的 HTTP 头信息
     * @param notShowLoading 是否不显示加载提示
     * @param callback 回调
     */
    public void postWithHeaders(Context context, String path, String content, Map<String, String> headers, boolean notShowLoading, GsonCallback callback) {
        // Same as postToServer, except that the given headers, such as Authorization, are
        // attached.
        HttpManger.request(context, new Request.Builder()
                .setUrl(new StringBuilder()
                        .append(SdkTools.getApiUrl())
                        .append(path).toString())

                .setContext(context)
                .setParams(content)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .builder(), callback);
    }

    /**
     * 静默发送 POST 请求
     *
     * @param context 上下文
     * @param url     完整的请求 URL
     * @param content 请求内容
     * @param callback 回调
     */
    public void postSilently(Context context, String url, String content, GsonCallback callback) {
        // Delegates to postToUrl, which uses the URL without a base and always hides the loading
        // indicator.
        postToUrl(context, url, content,callback);
    }

    /**
     * 向指定的 URL 发送 POST 请求
     *
     * @param context 上下文
     * @param url     完整的请求 URL
     * @param content 请求内容
     * @param callback 回调
     */
    private void postToUrl(Context context, String url, String content, GsonCallback callback) {
        HttpManger.request(context, new Request.Builder()
                .setUrl(url)
                .setContext(context)
                .setParams(content)
                .setNotShowLoading(true)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder(),callback);
    }

    /**
     * 发送 POST 请求到基础 URL
     *
     * @param context 上下文
     * @param path    请求路径
     * @param content 请求内容
     * @param notShowLoading 是否不显示加载提示
     * @param callback 回调
     */
    public void postToBaseUrl(Context context, String path, String content, boolean notShowLoading, GsonCallback callback) {
        if (TextUtils.isEmpty("fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=") || TextUtils.isEmpty("mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=")) return;
        // Built the same way as postToServer: the API base plus the path, with notShowLoading
        // passed through.
        HttpManger.request(context, new Request.Builder()
                .setUrl(new StringBuilder()
                        .append(SdkTools.getApiUrl())
                        .append(path)
                        .toString())

                .setContext(context)
                .setParams(content)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .builder(), callback);
    }

    private Map<String, String> buildCommonParams() {
        commonParams = new HashMap<>();
        // The "v" value is fixed and is the same in every query string.
        commonParams.put("v", "2.3.2");
        // nextInt(89999999) returns 0 to 89999998, so adding 10000000 always gives an eight-digit
        // value from 10000000 to 99999998.
        int randomNumber = new Random().nextInt(89999999) + 10000000;
        commonParams.put("r", String.valueOf(randomNumber));
        // Empty until init sets the package name, and buildQueryString then leaves "p" out.
        commonParams.put("p", Constant.APP_PACKAGE_NAME);
        return commonParams;
    }

    /**
     * 构建查询字符串
     */
    public String buildQueryString() {
        Map<String, String> commonParams = buildCommonParams();
        StringBuilder queryStringBuilder = new StringBuilder();
        // HashMap order is unspecified, so the output can be "p=…&r=12345678&v=2.3.2" or any other
        // order. Entries with an empty key or value are skipped.
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Adds the separator only once an entry has been written, so the string never
                // starts with "&".
                if (queryStringBuilder.length() > 0) {
                    queryStringBuilder.append(AMPERSAND);
                }
                queryStringBuilder.append(key).append(EQUALS).append(value);
            }
        }
        return queryStringBuilder.toString();
    }

    private static final String AMPERSAND = "&";
    private static final String EQUALS = "=";

}
