/*
 * Wraps private-mode SharedPreferences files, selected by name, so callers such as DeviceUtils and
 * EventReportUtils can read or write a value in one call. Each save opens the named file, puts one
 * value and commits. Each get returns a fixed default when the key is missing: 0, "", or false.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {


    /**
     * 根据文件名得到存储的SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context, String fileName) {
        // 存取xml文件
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }


    /**
     * 保存信息到sharedPreferences
     */
    public static void saveValueToXML(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);
        // commit, unlike apply, writes synchronously on the calling thread, so the value is on
        // disk when this returns; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 保存信息到sharedPreferences
     */
    public static void saveValueToXML(Context context, String fileName, String key, boolean value) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存信息到sharedPreferences
     */
    public static void saveIntValueToXML(Context context, String fileName, String key, int value) {
        // Ints need this separately named method, because an int passed to saveValueToXML widens
        // to the long overload. A value stored that way makes getIntValueFormXML throw
        // ClassCastException.
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存信息到sharedPreferences
     */
    public static void saveValueToXML(Context context, String fileName, String key, long value) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        SharedPreferences.Editor editor = preferences.edit();

        // Read it back only with getLongValueFormXML, since getInt on a long entry throws
        // ClassCastException.
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 从sharedPreferences获取信息
     */
    public static int getIntValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key reads as 0 and cannot be told apart from a stored 0.
        return preferences.getInt(key, 0);
    }


    /**
     * 从sharedPreferences获取信息
     */
    public static String getStringValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // DeviceUtils treats the "" returned for a missing key as meaning no device id has been
        // stored.
        return preferences.getString(key, "");
    }

    /**
     * 从sharedPreferences获取信息
     */
    public static boolean getBooleanValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }


    /**
     * 从sharedPreferences获取信息
     */
    public static long getLongValueFormXML(Context context, String fileName, String key) {
        SharedPreferences preferences = getSharedPreferences(context, fileName);
        // A missing key reads as 0, which EventReportUtils sends as the user id "0".
        return preferences.getLong(key, 0);
    }

}
