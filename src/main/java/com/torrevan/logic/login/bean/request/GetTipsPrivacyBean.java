/*
 * Request with only a CommonBean field; unlike the neighbouring requests it does not extend
 * MRequestBase.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.https.bean.CommonBean;

/**
 * 获取隐私协议文本请求；同意隐私前调用，common 由调用方单独填写
 */
public class GetTipsPrivacyBean {
    private CommonBean common;

    public void setCommon(CommonBean common) {
        this.common = common;
    }
}
