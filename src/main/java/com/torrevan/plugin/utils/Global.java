package com.torrevan.plugin.utils;

/**
 * 广告/统计 SDK 的全局参数
 */
public class Global {
    /** 头条 AppLog 的 aid，setTouTiaoInit 成功时写入 */
    public static String TOUTIAO_AID = "";
    /** 广点通 ActionSetID */
    public static String GDT_AID = "";
}
