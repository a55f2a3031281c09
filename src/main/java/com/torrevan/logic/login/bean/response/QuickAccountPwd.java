/*
 * Read-only pair of a generated account and its password, exposed through two getters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 快速注册生成的账号密码
 */
public class QuickAccountPwd {
    private String account;
    private String pwd;

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
