/*
 * Request carrying a pay status, uuid and orderId, each set by its own setter; the class requires
 * none, so any left unset stays null.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * PC扫码支付状态上报请求
 */
public class PCScanCodePayBean extends MRequestBase {
    private String pcScanCodePayParamStatus;
    private String uuid;
    private String orderId;

    public void setPcScanCodePayParamStatus(String pcScanCodePayParamStatus) {
        this.pcScanCodePayParamStatus = pcScanCodePayParamStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
