package com.torrevan.baselib.https.base;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.https.core.RequestException;
import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.SdkTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Description: 通过网络请求类
 */

public class HttpHelper {

    /**
     * 发起Post请求，并返回String。
     *
     * @param request
     * @return
     */
    public static String post(final Request request) {
        String result = "";
        OutputStream out = null;
        InputStream is = null;
        try {
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getBody());

            final HttpURLConnection urlConnection = openConnection(request);
            urlConnection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setDoOutput(true);
            out = urlConnection.getOutputStream();

            //只有以下接口才发送请求
            if (request.getUrl().contains(SdkTools.getApiUrl()) ||
                    request.getUrl().contains(SdkTools.getPlainApiUrl())) {

                //该地址的参数不加密
                if (request.getUrl().equals(SdkTools.getPlainApiUrl())) {
                    out.write(request.getBody().getBytes("utf-8"));
                } else {
                    byte[] encrypted = SE.DO_ENCRYPT(request.getBody());
                    LogUtils.d("URL == 未加密参数：" + SE.DO_DECRYPT(encrypted));
                    out.write(encrypted);
                }

                request.getParams();
            } else {
                return "";
            }

            out.flush();
            out.close(); // flush and close
            int status = urlConnection.getResponseCode();

            if (status == ErrorCode.LIMITING_ERROR) {
                is = urlConnection.getErrorStream();
                String errorBody = new String(readAll(is));
                JSONObject errorJson = new JSONObject(errorBody);
                int code = errorJson.optInt("code");
                String message = errorJson.optString("message");
                is.close(); // 关闭数据流
                return buildErrorJson(code, message);
            } else if (status == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            } else {
                return buildErrorJson(ErrorCode.API_SYSTEM_ERROR, "http status " + status);
            }
            byte[] responseBytes = readAll(is);
            result = SE.DO_DECRYPT(responseBytes);
            is.close(); // 关闭数据流
            LogUtils.i("EDF_SDK", "POST HttpResult：" + result);
            return result;

        } catch (final SocketTimeoutException e) {
            if (!request.getUrl().contains("user/online") && !request.getUrl().contains("log/repor")) {
                return buildErrorJson(ErrorCode.HTTP_TIME_OUT_ERROR, "http status time out Exception=" + e.getMessage());
            }
        } catch (final ProtocolException e) {
            e.printStackTrace();
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final RequestException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (is != null) {
                    is.close(); // 关闭数据流
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String bytesToString(byte[] bytes) {
        // 找到第一个为0byte的下标，并返回
        int i = 0;
        for (i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                break;
            }
        }
        // 创建新数组
        byte[] newBytes = new byte[i];
        // 初始化为'\u0000'
        Arrays.fill(newBytes, (byte) 0);
        // 将原数组的内容考到新的数组中
        System.arraycopy(bytes, 0, newBytes, 0, newBytes.length);
        // 返回截去多右端'\u0000'的字符串
        final String newStr;
        try {
            newStr = new String(newBytes, "utf-8");
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return newStr;
    }

    /**
     * 发起Get请求，并返回String。出错时生成约定好的error结果
     *
     * @param request
     * @return
     */
    public static String get(Request request) {
        InputStream is = null;
        try {
            new URL(request.getUrl());
            HttpURLConnection urlConnection = openConnection(request);
            int status = urlConnection.getResponseCode();
            LogUtils.i("EDF_SDK", "GET status：" + status);
            if (status == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
            } else if (status == ErrorCode.LIMITING_ERROR) {
                is = urlConnection.getErrorStream();
                String result = new String(readAll(is));
                is.close(); // 关闭数据流
                return result;
            } else {
                return buildErrorJson(ErrorCode.API_SYSTEM_ERROR, "http status " + status);
            }
            String result = new String(readAll(is));
            is.close(); // 关闭数据流
            LogUtils.i("EDF_SDK", "GET HttpResult：" + result);
            return result;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return buildErrorJson(ErrorCode.HTTP_TIME_OUT_ERROR, "http status time out Exception=" + e.getMessage());
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close(); // 关闭数据流
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    public static HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection urlConnection;
        final URL url = new URL(request.getUrl());
        if (DebugHelper.getInstance().isDebugOn()) {
            urlConnection = (HttpURLConnection) url.openConnection();
        } else {
            urlConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        }
        urlConnection.setUseCaches(false);
        urlConnection.setConnectTimeout(15
                * 1000);
        urlConnection.setReadTimeout(15
                * 1000);
        //method
        urlConnection.setRequestMethod(request.getMethod().name());

        if (request.getHeaders() != null && request.getHeaders().size() != 0) {
            addHeaders(urlConnection, request.getHeaders());
        }
        initTrustManager();
        return urlConnection;
    }

    private static void initTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager systemManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    systemManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (systemManager == null) {
                return;
            }
            // 证书校验交给系统默认的TrustManager
            final X509TrustManager defaultManager = systemManager;
            TrustManager[] trustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] certs,
                                                       String authType) throws CertificateException {
                            LogUtils.i("EDF_SDK", "checkClientTrusted");
                            defaultManager.checkClientTrusted(certs, authType);
                        }

                        public void checkServerTrusted(X509Certificate[] certs,
                                                       String authType) throws CertificateException {
                            LogUtils.i("EDF_SDK", "checkServerTrusted");
                            defaultManager.checkServerTrusted(certs, authType);
                        }

                        public X509Certificate[] getAcceptedIssuers() {
                            return defaultManager.getAcceptedIssuers();
                        }
                    }
            };
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充http请求头
     * <li>params 请求头
     */
    private static void addHeaders(HttpURLConnection urlConnection,
                                   Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return;
        }
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            urlConnection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public static final byte[] readAll(final InputStream is) {
        final int capacity = 100;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(capacity);
        try {
            final byte[] buffer = new byte[capacity];
            int length;
            while ((length = is.read(buffer, 0, capacity)) > 0) {
                baos.write(buffer, 0, length);
            }
            return baos.toByteArray();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static String buildErrorJson(int errorCode, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", errorCode);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
