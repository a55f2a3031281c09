/*
 * Reloads the assets properties file on every lookup and returns one key's value. getChannelSortId
 * returns the trimmed string, and getOpenEdition is true only when the value is "true", ignoring
 * case.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/edf_config.properties（键 channelSortId、openEdition）；文件或键缺失时返回 "" / false
 */
public class AssetsUtils {
    private static final String CONFIG_FILE = "edf_config.properties";

    private static String getValue(Context context, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            return "";
        }
        // A missing key falls back to "", and trim drops surrounding spaces.
        return properties.getProperty(key, "").trim();
    }

    public static String getChannelSortId(Context context) {
        return getValue(context, "channelSortId");
    }

    public static boolean getOpenEdition(Context context) {
        return Boolean.parseBoolean(getValue(context, "openEdition"));
    }
}
