/*
 * Response payload that carries only the anti-addiction state string.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * 时长上报返回的防沉迷状态
 */
public class LimitState {
    private String antiAddictState;

    public String getAntiAddictState() {
        return antiAddictState;
    }
}
