/*
 * Request carrying device identifiers and a user agent, all fixed at construction; only imei and
 * oaid can be read back.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 初始化及激活上报请求（设备信息）
 */
public class SDKInitBean extends MRequestBase {
    private String imsi;
    private String oaid;
    private String uuid;
    private String imei;
    private String androidId;
    private String aaid;
    private String idfa;
    private String idfv;
    private String userAgent;

    /**
     * Nine String arguments in a fixed order; because all are Strings, swapping two compiles
     * silently, so callers must keep to this order.
     */
    public SDKInitBean(String imsi, String oaid, String uuid, String imei, String androidId, String aaid, String idfa, String idfv, String userAgent) {
        this.imsi = imsi;
        this.oaid = oaid;
        this.uuid = uuid;
        this.imei = imei;
        this.androidId = androidId;
        this.aaid = aaid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.userAgent = userAgent;
    }

    public String getImei() {
        return imei;
    }

    public String getOaid() {
        return oaid;
    }
}
