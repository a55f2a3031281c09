/*
 * Read-only real-name record with four string fields and getters only. The fields are filled by
 * whatever deserializes the object and stay null when absent.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 实名信息（登录返回的 realNameInfo 与实名查询结果）
 */
public class InitBean {
    private String realNameId;
    private String realNameStatus;
    private String antiAddictState;
    private String birthday;

    public String getRealNameId() {
        return realNameId;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getAntiAddictState() {
        return antiAddictState;
    }

    public String getBirthday() {
        return birthday;
    }
}
