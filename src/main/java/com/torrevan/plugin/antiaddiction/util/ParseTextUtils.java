/*
 * Copies the server's real-name config into the Constant statics. Prompt texts from the server are
 * cached both in the "reName" SharedPreferences file and in an in-memory bean. switchCode turns
 * recharge error codes into text read from that file, so texts saved in an earlier run still work.
 * As a side effect it sets limitType for callers to read.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;

public class ParseTextUtils {


    /**
     * This copy lives only in memory for this process; it stays null until parseRealNameText runs,
     * even if texts were saved in an earlier run.
     */
    private static RealNameTextBean sRealNameTextBean;
    /**
     * Category of the last recharge limit from switchCode, 1 to 5; code 4405 and unknown codes
     * leave the earlier value in place.
     */
    public static int limitType;
    private final static String REALNAMETEXT = "reName";//本地缓存的SharedPreferences名称

    /**
     * realNameConfigBean must not be null. Values are copied without checks, so a bad
     * prohibited-window string only fails later, in CommonUtils.isInLimitTime.
     */
    public static void parseRealNameConfig(RealNameConfigBean realNameConfigBean) {

        Constant.GAMETIMELIMIT = realNameConfigBean.isOpenGameTimeLimit();//是否开启游戏时间限制
        Constant.NEEDLOGINAUTH = realNameConfigBean.isOpenLoginRealName();//是否需要登录验证
        Constant.NEEDPAYAUTH = realNameConfigBean.isOpenChargeRealName();//是否需要充值验证
        Constant.RESTTOURISTLIMIT = realNameConfigBean.isResetNoAuthLimit();//登录后，是否需要重置未实名的限时时间
        Constant.AUTHTIPSTIME = realNameConfigBean.getPreTipsGameTime();//实名提示时间
        Constant.NONAGELIMITTIME = realNameConfigBean.getMinorLimitGameTime();//未成年限制时长
        Constant.NONAGEPROHIBITTIME = realNameConfigBean.getMinorAntiAddictionTime();//未成年禁玩时间段
        Constant.AUTHURL = realNameConfigBean.getRealNamePageUrl();//实名化页面链接
        Constant.REPORTINTERVAL = realNameConfigBean.getReportingInterval();//游戏上报时间间隔
        Constant.UNAUTHLIMITTIME = realNameConfigBean.getNoAuthLimitGameTime();//未实名累计时长
        Constant.FLOATINTERVAL = realNameConfigBean.getShowFloatInterval();//浮标显示间隔
        Constant.TOURISTTIPSSHOW = realNameConfigBean.isOpenShowFloat();//是否开启浮标提醒
        Constant.GAME_TIME_LIMIT_TYPE = realNameConfigBean.getGameTimeLimitType();//游戏时间限制方式

        // The whole config is logged at error level.
        Log.e("TimerUtils", " TimerUtils details ==== " + realNameConfigBean.toString());
    }

    /**
     * 缓存JSON接口
     */
    public static void parseRealNameText(Context context, String version, RealNameTextBean realNameTextBean) {
        // The version is stored but never compared in this code.
        sRealNameTextBean = realNameTextBean;
        SharedPreferences sp = getSp(context);
        // apply() writes in the background. A null text is treated as remove, so reading it later
        // yields "".
        sp.edit()
                .putString("version", version)
                .putString("ChargeLimitTip", realNameTextBean.getChargeLimitTip())
                .putString("ChargeLimitTipsAge12_16Single", realNameTextBean.getChargeLimitTipsAge12_16Single())
                .putString("ChargeLimitTipsAge12_16Month", realNameTextBean.getChargeLimitTipsAge12_16Month())
                .putString("ChargeLimitTipsAge16_18Month", realNameTextBean.getChargeLimitTipsAge16_18Month())
                .putString("ChargeLimitTipsAge16_18Single", realNameTextBean.getChargeLimitTipsAge16_18Single())
                .putString("ChargeLimitTipsNoRealName", realNameTextBean.getChargeLimitTipsNoRealName())
                .putString("ChargeLimitTipsUnder12Age", realNameTextBean.getChargeLimitTipsUnder12Age())
                .putString("NoRealNameTips", realNameTextBean.getNoRealNameTips())
                .putString("NoRealNameTipsExpires", realNameTextBean.getNoRealNameTipsExpires())
                .putString("NoRealNameTipsRemaining10Minutes", realNameTextBean.getNoRealNameTipsRemaining10Minutes())
                .putString("RealNameTips", realNameTextBean.getRealNameTips())
                .putString("RealNameTipsUnderAge", realNameTextBean.getRealNameTipsUnderAge())
                .putString("UnderAgeExpires", realNameTextBean.getUnderAgeExpires())
                .putString("agreement", realNameTextBean.getAgreement())
                .putString("UnderAgeNonGameHours", realNameTextBean.getUnderAgeNonGameHours())
                .apply();

    }

    /**
     * 充值错误提示
     *
     * @param monthMoney
     * @return
     */
    public static String switchCode(Context context, int code, int monthMoney) {
        // The context must be an Activity for 4405, which only shows dialog type 2 and returns "".
        // For 4406–4410 a text not cached by parseRealNameText yields "". Unknown codes return "".
        String realnametext = "";
        // Example: code 4409 sets limitType to 4, and if the cached text holds ${monthMoney}, a
        // monthMoney of 200 turns it into "200".
        switch (code) {
            //弹出提示框，无文案
            case 4405:
                // Fails with ClassCastException if context is not an Activity.
                AntiDialogUtils.showDialog((Activity) context, 2);
                break;
            case 4406:
                realnametext = getRealnametext(context, "ChargeLimitTipsUnder12Age");
                limitType = 1;
                break;
            case 4407:
                realnametext = getRealnametext(context, "ChargeLimitTipsAge12_16Single");
                limitType = 2;
                break;
            case 4408:
                realnametext = getRealnametext(context, "ChargeLimitTipsAge16_18Single");
                limitType = 3;
                break;
            case 4409:
                realnametext = getRealnametext(context, "ChargeLimitTipsAge12_16Month");
                limitType = 4;
                break;
            case 4410:
                realnametext = getRealnametext(context, "ChargeLimitTipsAge16_18Month");
                limitType = 5;
                break;
        }
        // minorRechargeLimitDesc 替换为url
        if (realnametext.contains("minorRechargeLimitDesc")) {
            realnametext =realnametext.replace("minorRechargeLimitDesc", "https://minorRechargeLimitDesc");
        }
        // ${monthMoney} 替换金额
        if ((realnametext.contains("${monthMoney}") && monthMoney >= 0)) {
            realnametext = realnametext.replace("${monthMoney}", String.valueOf(monthMoney));
        }

        return realnametext;
    }


    /**
     * 获取缓存的文本
     *
     * @param code
     * @return
     */
    public static String getRealnametext(Context context, String code) {
        // Returns "" when nothing is cached under code.
        SharedPreferences sp = getSp(context);
        //根据code读取缓存的文本
        return sp.getString(code, "");
    }

    /**
     * Goes through the application context, so any Context gives the same private file.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(
                REALNAMETEXT,
                Context.MODE_PRIVATE
        );
    }

    /**
     * Removes only the stored texts; the in-memory bean, limitType and the Constant values keep
     * theirs.
     */
    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }

    /**
     * Returns null until parseRealNameText has run in this process.
     */
    public static RealNameTextBean getsRealNameTextBean() {
        return sRealNameTextBean;
    }
}
