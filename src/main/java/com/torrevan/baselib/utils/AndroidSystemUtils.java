/*
 * Static helpers for device identifiers, system UI visibility, connectivity, asset reading, dp/px
 * conversion and small string checks. The only shared value is the immersive flag set, which
 * setImmersiveMode writes and isImmersiveModeEnabled tests. The identifier and asset readers catch
 * any exception and return "" instead of throwing.
 */
package com.torrevan.baselib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;
import java.util.regex.Pattern;

public class AndroidSystemUtils {

    /**
     * Combined flags: layout stays stable and extends behind both bars, both bars are hidden, and
     * sticky immersive hides the bars again after they are swiped in.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * 无 READ_PHONE_STATE 权限或系统不允许（API 29+）时返回 ""
     */
    public static String getCurrentImsi(Context context) {
        try {
            if (!DevUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId can itself return null when no subscriber ID is available; only a
            // thrown exception or a missing permission maps to "".
            return tm.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same permission gate and exception fallback as getCurrentImsi, but returns the
     * device id.
     */
    public static String getCurrentImei(Context context) {
        try {
            if (!DevUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Unlike the IMSI and IMEI getters, this has no permission check and no catch.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isImmersiveModeEnabled(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // True only when every bit of IMMERSIVE_FLAGS is set, so fullscreen without hidden
        // navigation returns false.
        return (flags & IMMERSIVE_FLAGS) == IMMERSIVE_FLAGS;
    }

    /**
     * 沉浸模式：隐藏导航栏和状态栏
     */
    public static void setImmersiveMode(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, giving false.
        return info != null && info.isConnected();
    }

    /**
     * 读取 assets 文件内容，文件不存在时返回 ""
     */
    public static String getAssetFileToString(Context context, String fileName) {
        // try-with-resources closes the stream, and a missing file throws and yields "". The bytes
        // are decoded only after the full read, so a multibyte UTF-8 character split across two
        // 4096-byte reads stays whole.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        // 28 px at density 2.75 gives 10.18 + 0.5 = 10.68, truncated to 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmail(String email) {
        return Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm.getSimState();
        // Any state other than absent or unknown counts as having a card, including PIN-required
        // and not-ready states.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * 取字符串中的数字，如 "Lv12" -> 12；没有数字时返回 0
     */
    public static int getIntFromString(String str) {
        try {
            // Strips every non-digit and parses what remains, so "a1b2" gives 12. An empty
            // remainder, a null string or more digits than an int holds throws, and the method
            // returns 0.
            return Integer.parseInt(str.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
