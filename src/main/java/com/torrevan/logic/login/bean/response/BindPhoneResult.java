/*
 * Mutable result pairing a bound flag with the bound number; the flag defaults to false and the
 * number to null, and the class does not keep the two consistent.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 绑定手机结果（回调给游戏）
 */
public class BindPhoneResult {
    private boolean bindPhone;
    private String bindPhoneNumber;

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }
}
