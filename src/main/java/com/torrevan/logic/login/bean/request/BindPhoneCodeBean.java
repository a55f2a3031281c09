/*
 * Request carrying a mobile number and verification code nested in mobileAccountParams; both are
 * stored exactly as passed, and this nested class is distinct from PhoneCodeLogin's.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 绑定手机号请求
 */
public class BindPhoneCodeBean extends MRequestBase {
    private MobileAccountParamsBean mobileAccountParams;

    public BindPhoneCodeBean(MobileAccountParamsBean mobileAccountParams) {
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
