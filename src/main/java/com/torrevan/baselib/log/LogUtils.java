/*
 * Thin wrappers over android.util.Log. The overloads without a tag use EDF_SDK, and String.valueOf
 * turns null or any object into text, so a null message is logged as "null" instead of failing.
 */
package com.torrevan.baselib.log;

import android.util.Log;

/**
 * 日志工具，统一使用 EDF_SDK 标签
 */
public class LogUtils {
    private static final String TAG = "EDF_SDK";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passes the Throwable on to Log.e so that its stack trace is logged along with msg.
     */
    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
