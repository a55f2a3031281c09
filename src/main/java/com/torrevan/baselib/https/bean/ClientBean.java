/*
 * Client details, all strings, fixed at construction and never changed, since there are no
 * setters.
 */
package com.torrevan.baselib.https.bean;

/**
 * 客户端信息，随每个请求的 common 一起上报
 */
public class ClientBean {
    private String sdkVersionName;
    private String buildTime;
    private String os;
    private String market;
    private String language;
    private String channel;
    private String edition;
    private String area;
    private String sdkVersion;
    private String gameVersion;
    private String deviceInfo;

    /**
     * Arguments are assigned by position, one per field. With eleven String parameters the
     * compiler cannot catch two swapped values such as market and channel, so the order at each
     * call site has to match this list.
     */
    public ClientBean(String sdkVersionName, String buildTime, String os, String market, String language, String channel,
                      String edition, String area, String sdkVersion, String gameVersion, String deviceInfo) {
        this.sdkVersionName = sdkVersionName;
        this.buildTime = buildTime;
        this.os = os;
        this.market = market;
        this.language = language;
        this.channel = channel;
        this.edition = edition;
        this.area = area;
        this.sdkVersion = sdkVersion;
        this.gameVersion = gameVersion;
        this.deviceInfo = deviceInfo;
    }
}
