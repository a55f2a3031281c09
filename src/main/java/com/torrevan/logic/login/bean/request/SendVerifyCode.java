/*
 * Request whose type and mobile number are set once in the constructor, with no check on either
 * value.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 发送验证码请求，type 为 LOGIN 或 BIND
 */
public class SendVerifyCode extends MRequestBase {
    private String type;
    private String mobile;

    public SendVerifyCode(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
