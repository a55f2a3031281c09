/*
 * Request holding one code value, null until setCode is called.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 微信授权码换取用户信息请求
 */
public class WeChatAuthBean extends MRequestBase {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
