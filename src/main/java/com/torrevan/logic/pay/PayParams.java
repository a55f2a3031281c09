/*
 * Request body for placing a payment order, wrapping the game's pre-order data. PreOrderParamBean
 * adds no members to ParamOrderBean and serves as the nested type of that field.
 */
package com.torrevan.logic.pay;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.view.captcha.bean.ParamOrderBean;

/**
 * 支付下单参数：preOrderParam 为游戏传入的订单与角色信息（金额单位为分）
 */
public class PayParams extends MRequestBase {
    private PreOrderParamBean preOrderParam;

    public void setPreOrderParam(PreOrderParamBean preOrderParam) {
        this.preOrderParam = preOrderParam;
    }

    public static class PreOrderParamBean extends ParamOrderBean {
    }
}
