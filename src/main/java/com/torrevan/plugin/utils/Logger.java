/*
 * Wraps android.util.Log with a fixed tag for debug lines; d logs whatever isDebug reports.
 */
package com.torrevan.plugin.utils;

import android.util.Log;

import com.torrevan.baselib.log.DebugHelper;

/**
 * 插件日志
 */
public class Logger {
    private static final String TAG = "EDF_plugin";

    public static boolean isDebug() {
        return DebugHelper.getInstance().isDebugOn();
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
