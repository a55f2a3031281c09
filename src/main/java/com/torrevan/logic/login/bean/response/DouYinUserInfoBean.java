/*
 * Read-only holder whose four getters match the four constructor arguments of
 * DouYinAccountParamsBean in order, so its values can be passed straight through.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 抖音用户信息
 */
public class DouYinUserInfoBean {
    private String openId;
    private String unionId;
    private String avatar;
    private String nickname;

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
