/*
 * Request that nests an account and password pair under accountPsdRegister; both constructors keep
 * the given values as they are, with no validation or trimming.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 账号密码注册/登录请求
 */
public class AccountPsdRegister extends MRequestBase {
    private AccountPsdRegisterBean accountPsdRegister;

    public AccountPsdRegister(AccountPsdRegisterBean accountPsdRegister) {
        this.accountPsdRegister = accountPsdRegister;
    }

    public static class AccountPsdRegisterBean {
        private String account;
        private String password;

        public AccountPsdRegisterBean(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }
}
