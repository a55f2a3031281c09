/*
 * Static helpers for the anti-addiction plugin. They compute an age from a birth date and test
 * minor status from an epoch-millisecond string. They check whether an hour falls in the
 * prohibited window held in Constant.NONAGEPROHIBITTIME, which ParseTextUtils.parseRealNameConfig
 * fills. Other helpers hex-encode and decode bytes, throttle clicks through the shared static
 * lastClick, and forward click events to EventReporter. The methods do not call each other, but
 * isInLimitTime reads the config at call time, so that config must be parsed first.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

    /**
     * Time in milliseconds of the last click that was let through, shared by every caller; it
     * starts at 0, so the first call always passes.
     */
    private static long lastClick;



    /**
     * Subtracts the years, then takes one off if this year's birthday has not come yet. Example:
     * someone born on the 15th of the current month 14 years ago, checked on the 10th, gives 14 -
     * 1 = 13.
     */
    public static int getAgeByBirth(Date birthDay) {
        int age = 0;
        Calendar cal = Calendar.getInstance();
        // A birth date in the future returns 0, the same result as a baby born this year.
        if (cal.getTime().before(birthDay)) { //出生日期晚于当前时间，无法计算
            Log.e("EDF", "The birthDay is before Now.It's unbelievable!");
            return 0;
        }

        int yearNow = cal.get(Calendar.YEAR);  //当前年份
        int monthNow = cal.get(Calendar.MONTH);  //当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期

        // The current fields must be read before the calendar is reused for the birth date,
        // because setTime overwrites them.
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        age = yearNow - yearBirth;   //计算整岁数
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;//当前日期在生日之前，年龄减一
                }
            } else {
                age--;//当前月份在生日之前，年龄减一
            }
        }

        return age;
    }

    /**
     * Masking to 0..255 and OR-ing 0x100 always yields three hex digits, and substring(1,3) keeps
     * the last two, so leading zeros survive: 0x0A becomes "10a", then "0a". Output is lowercase,
     * and an empty array gives "".
     */
    public static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }


    /**
     * 16进制直接转换成为字符串(无需Unicode解码)
     */
    public static String hexStringToString(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        // After spaces are removed, an odd-length string loses its last character because of the
        // integer division by 2.
        hexStr = hexStr.replace(" ", "");
        byte[] baKeyword = new byte[hexStr.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                // A pair that fails to parse is logged and leaves that byte as 0; the loop carries
                // on with the remaining pairs.
                baKeyword[i] = (byte) (0xff & Integer
                        .parseInt(hexStr.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Decodes as GBK; if decoding throws, the space-stripped hex string is returned
            // instead.
            hexStr = new String(baKeyword, "gbk");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return hexStr;
    }

    /**
     * birthDay must be epoch milliseconds as a decimal string, or parseLong throws. Returns true
     * under 18, false over 18, and at 18 true only until the birthday has passed: the birthday
     * itself still counts as a minor.
     */
    public static boolean isMinor(String birthDay) {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        date.setTime(Long.parseLong(birthDay));
        // Date.getYear is offset from 1900, and getMonth/getDate use the default time zone,
        // matching Calendar's fields.
        int age = cal.get(Calendar.YEAR) - (date.getYear() + 1900);

        if (age <= 18) {
            if (age == 18) {
                if (cal.get(Calendar.MONTH) > date.getMonth()) {
                    return false;
                } else if (cal.get(Calendar.MONTH) == date.getMonth()) {
                    if (cal.get(Calendar.DAY_OF_MONTH) > date.getDate()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;

    }


    public static boolean isInLimitTime(long currentSystemTime) {

        // With no window configured, no time is ever restricted.
        if (TextUtils.isEmpty(Constant.NONAGEPROHIBITTIME)) {
            return false;
        }
        // Expects "start-end" hours; a value without '-' throws ArrayIndexOutOfBoundsException.
        // Both ends are inclusive. Example "22-08": start > end, so hours 22, 23, 0..8 are
        // restricted and 9 is not.
        String[] time = Constant.NONAGEPROHIBITTIME.split("-");
        int startHour = Integer.parseInt(time[0]);
        int endHour = Integer.parseInt(time[1]);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentSystemTime);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if ((startHour <= endHour && hour >= startHour && hour <= endHour) || (endHour < startHour && (hour >= startHour || hour <= endHour))) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 统计事件
     *
     * @param context
     * @param eventName
     * @param explain
     * @param userId
     */
    public static void doPointClickData(Context context, String eventName, String explain, String userId) {
        EventReporter.reportPointClick(context, eventName, explain, userId);
    }

    /**
     * 连续点击限制
     */
    public static boolean isClickAllowed() {
        // Clicks within 1000 ms, inclusive, of the last accepted click are refused; a refused
        // click does not move lastClick, so the window always counts from the last accepted one.
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return false;
        }
        lastClick = System.currentTimeMillis();
        return true;
    }
}
