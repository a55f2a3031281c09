/*
 * Request body reporting a guest's daily and total play time; both fields are int and default to 0
 * when unset.
 */
package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 游客游戏时长上报参数（秒）
 */
public class LimitKickReport extends MRequestBase {
    private int dailyDuration;
    private int totalDuration;

    public void setDailyDuration(int dailyDuration) {
        this.dailyDuration = dailyDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
