/*
 * Reads app-level values for the point plugin: the project id from manifest meta-data, the app's
 * display label, and the WebView user agent. setWebViewUA captures that agent into the edf_webview
 * preferences file so getWebViewUA can return it later without creating a WebView.
 */
package com.torrevan.plugin.point.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import com.torrevan.baselib.utils.SharedPreferencesUtils;

public class GUtils {
    private static final String UA_FILE = "edf_webview";
    private static final String UA_KEY = "userAgent";

    /**
     * 项目 id：应用清单 meta-data "EDF_PROJECT_ID"，没有时返回 ""
     */
    public static String getProjectId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Uses get rather than getString, so a numeric meta-data value such as 1024 comes back
            // as "1024"; a missing bundle or key gives "".
            Object value = info.metaData == null ? null : info.metaData.get("EDF_PROJECT_ID");
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * setWebViewUA 保存的 UA，没有时返回 ""
     */
    public static String getWebViewUA(Context context) {
        return SharedPreferencesUtils.getStringValueFormXML(context, UA_FILE, UA_KEY);
    }

    public static void setWebViewUA(Activity activity) {
        SharedPreferencesUtils.saveValueToXML(activity, UA_FILE, UA_KEY, WebSettings.getDefaultUserAgent(activity));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
