/*
 * Formats the current time with a new SimpleDateFormat on each call, using the default time zone
 * and locale.
 */
package com.torrevan.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 当前时间，如 2025年04月24日 17:52:00
     */
    public static String getCurTime() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").format(new Date());
    }
}
