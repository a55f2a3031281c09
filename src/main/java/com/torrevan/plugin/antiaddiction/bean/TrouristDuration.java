/*
 * Pair of a guest's play time for today and in total. Both values are set only by the constructor
 * and read through getters.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 游客当天与累计游戏时长（秒）
 */
public class TrouristDuration {
    private long curDayDuration;
    private long totalDuration;

    public long getCurDayDuration() {
        return curDayDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public TrouristDuration(long curDayDuration, long totalDuration) {
        this.curDayDuration = curDayDuration;
        this.totalDuration = totalDuration;
    }
}
