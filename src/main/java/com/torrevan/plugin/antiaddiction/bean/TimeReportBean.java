/*
 * Request body for an online-time report: the interval as whole seconds in an int, the real-name
 * record id, a limit type code, and the user id.
 */
package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 在线时长上报参数
 */
public class TimeReportBean extends MRequestBase {
    private int intervalTs;
    private String realNameId;
    private int limitType;
    private String userId;

    public void setIntervalTs(int intervalTs) {
        this.intervalTs = intervalTs;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
