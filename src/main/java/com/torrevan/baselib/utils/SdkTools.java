/*
 * Supplies the backend base URL, the AES key string, notch padding and an activity lookup. The
 * base URL comes from a system property when that is set. Otherwise one of two encoded host
 * strings, chosen by the debug switch, is passed to Test.decrypt with Main.getAValue(). Every
 * other URL getter derives from getApiUrl.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;

import com.torrevan.baselib.c.Main;
import com.torrevan.baselib.c.Test;
import com.torrevan.baselib.log.DebugHelper;

/**
 * 后端地址与通信密钥
 */
public class SdkTools {
    private static final String AES_KEY = "Qm7lS3wO1gOe1ZyP";
    private static final String RELEASE_HOST = "mQTWqxFZ2bh2DcR/KDxXv6s3nB3KU+hRromXmx6Yz7A=";
    private static final String DEBUG_HOST = "fVja+XGThMyF2nuke+NZ+H8ZPOoBqEYGWX6oyrPTu0c=";

    public static String getAesKey() {
        return AES_KEY;
    }

    /**
     * 后端地址：设置了系统属性 edf.api.host 时所有请求都发往它，否则按调试开关使用原有域名
     */
    public static String getApiUrl() {
        String host = System.getProperty("edf.api.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        // The debug switch is read on every call, so toggling DebugHelper changes the host for
        // later requests.
        return Test.decrypt(DebugHelper.getInstance().isDebugOn() ? DEBUG_HOST : RELEASE_HOST, Main.getAValue());
    }

    /**
     * 埋点上报地址，请求体不加密
     */
    public static String getPlainApiUrl() {
        // getPlainApiUrl and getAllowedUrl both return the report URL, while getAllowedUrlPart
        // returns the bare base URL.
        return getReportUrl();
    }

    public static String getAllowedUrl() {
        return getReportUrl();
    }

    public static String getAllowedUrlPart() {
        return getApiUrl();
    }

    /**
     * 埋点上报地址
     */
    public static String getReportUrl() {
        // Appends the path directly, so a base URL ending in "/" produces a double slash.
        return getApiUrl() + "/log/report";
    }

    /**
     * 刘海屏：根布局留出安全区
     */
    public static void getNotchParams(Activity activity, View rootView) {
        if (Build.VERSION.SDK_INT >= 28) {
            // DisplayCutout exists only from API 28, so older devices get no listener. The insets
            // are returned unchanged so children still receive them, and padding is reset on each
            // dispatch.
            rootView.setOnApplyWindowInsetsListener((v, insets) -> {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout != null) {
                    v.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                return insets;
            });
        }
    }

    public static Activity findActivity(Context context) {
        // Unwraps ContextWrapper chains, such as a ContextThemeWrapper around an activity, until
        // an Activity appears; an application context or null ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
