/*
 * Request pairing a login status string with a uuid; both start null and are set independently,
 * with no check linking them.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * PC扫码登录状态上报请求
 */
public class PCScanCodeBean extends MRequestBase {
    private String pcScanCodeLoginStatus;
    private String uuid;

    public void setPcScanCodeLoginStatus(String pcScanCodeLoginStatus) {
        this.pcScanCodeLoginStatus = pcScanCodeLoginStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
