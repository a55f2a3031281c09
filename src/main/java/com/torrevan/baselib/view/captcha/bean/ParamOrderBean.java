package com.torrevan.baselib.view.captcha.bean;

/**
 * 保存的支付参数（下单时由 PayFlowHelper 填入）
 */
public class ParamOrderBean {
}
