/*
 * Login request nesting mobile and code in mobileAccountParams, the same shape as
 * BindPhoneCodeBean; its nested MobileAccountParamsBean is a distinct type, so neither class
 * accepts the other's.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 手机验证码登录请求
 */
public class PhoneCodeLogin extends MRequestBase {
    private MobileAccountParamsBean mobileAccountParams;

    public PhoneCodeLogin(MobileAccountParamsBean mobileAccountParams) {
        this.mobileAccountParams = mobileAccountParams;
    }

    public static class MobileAccountParamsBean {
        private String mobile;
        private String code;

        public MobileAccountParamsBean(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }
}
