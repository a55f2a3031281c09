/*
 * Request holding one orderId, stored unchanged and null until setOrderId is called.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 支付结果查询请求
 */
public class PayConsoleBean extends MRequestBase {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
