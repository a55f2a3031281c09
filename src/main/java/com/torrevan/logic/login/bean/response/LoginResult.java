/*
 * Mutable login result with user id, sign, timestamp, mobile and new-user flag, each with its own
 * getter and setter.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 登录结果（回调给游戏）
 */
public class LoginResult {
    /**
     * Public, unlike the other fields, so it can be written directly as well as through setUserId;
     * both paths change the same value.
     */
    public long userId;
    private String sign;
    /**
     * A long timestamp that reads 0 until set.
     */
    private long timestamp;
    private String mobile;
    private boolean newProductUser;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public void setNewProductUser(boolean newProductUser) {
        this.newProductUser = newProductUser;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
