/*
 * Anti-addiction configuration: switches for real-name checks at login and at payment, play-time
 * limits, report and tip timing, and the real-name page address. There are only getters, so values
 * come from deserialization and take Java defaults (false, 0, null) when missing. openPreTipsGame
 * and openManMachine have no getter in this class.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 防沉迷配置（与 SdkInitReposeBean.RealNameConfigBean 字段一致）
 */
public class RealNameConfigBean {
    private boolean openLoginRealName;
    private boolean openChargeRealName;
    private boolean openGameTimeLimit;
    private int minorLimitGameTime;
    private int reportingInterval;
    private String realNamePageUrl;
    private boolean openShowFloat;
    private boolean resetNoAuthLimit;
    private int gameTimeLimitType;
    /**
     * Unlike the numeric time fields, this is kept as a string, so any parsing of its format is
     * left to the caller.
     */
    private String minorAntiAddictionTime;
    private int showFloatInterval;
    private int preTipsGameTime;
    private boolean openPreTipsGame;
    private boolean openManMachine;
    private int noAuthLimitGameTime;

    public boolean isOpenGameTimeLimit() {
        return openGameTimeLimit;
    }

    public boolean isOpenLoginRealName() {
        return openLoginRealName;
    }

    public boolean isOpenChargeRealName() {
        return openChargeRealName;
    }

    public boolean isResetNoAuthLimit() {
        return resetNoAuthLimit;
    }

    public int getPreTipsGameTime() {
        return preTipsGameTime;
    }

    public int getMinorLimitGameTime() {
        return minorLimitGameTime;
    }

    public String getMinorAntiAddictionTime() {
        return minorAntiAddictionTime;
    }

    public String getRealNamePageUrl() {
        return realNamePageUrl;
    }

    public int getReportingInterval() {
        return reportingInterval;
    }

    public int getNoAuthLimitGameTime() {
        return noAuthLimitGameTime;
    }

    public int getShowFloatInterval() {
        return showFloatInterval;
    }

    public boolean isOpenShowFloat() {
        return openShowFloat;
    }

    public int getGameTimeLimitType() {
        return gameTimeLimitType;
    }

    @Override
    public String toString() {
        // Prints every field, including the two that have no getter, which makes this the only way
        // in this class to read them.
        return "RealNameConfigBean{" + "openLoginRealName=" + openLoginRealName + ", " + "openChargeRealName=" + openChargeRealName + ", " + "openGameTimeLimit=" + openGameTimeLimit + ", " + "minorLimitGameTime=" + minorLimitGameTime + ", " + "reportingInterval=" + reportingInterval + ", " + "realNamePageUrl=" + realNamePageUrl + ", " + "openShowFloat=" + openShowFloat + ", " + "resetNoAuthLimit=" + resetNoAuthLimit + ", " + "gameTimeLimitType=" + gameTimeLimitType + ", " + "minorAntiAddictionTime=" + minorAntiAddictionTime + ", " + "showFloatInterval=" + showFloatInterval + ", " + "preTipsGameTime=" + preTipsGameTime + ", " + "openPreTipsGame=" + openPreTipsGame + ", " + "openManMachine=" + openManMachine + ", " + "noAuthLimitGameTime=" + noAuthLimitGameTime + "}";
    }
}
