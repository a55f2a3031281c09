/*
 * The common block, fixed at construction together with its ClientBean; there are no getters or
 * setters.
 */
package com.torrevan.baselib.https.bean;

/**
 * 每个请求体中的公共参数 common
 */
public class CommonBean {
    private String deviceId;
    private String packageName;
    private String platform;
    private String projectId;
    private ClientBean client;
    private boolean isGrayVersion;
    private String channelSortId;
    private String sbxx;

    /**
     * Arguments are positional, as in ClientBean, so two swapped Strings go unnoticed.
     * isGrayVersion and client are the only parameters that are not Strings.
     */
    public CommonBean(String deviceId, String packageName, String platform, String projectId, ClientBean client,
                      boolean isGrayVersion, String channelSortId, String sbxx) {
        this.deviceId = deviceId;
        this.packageName = packageName;
        this.platform = platform;
        this.projectId = projectId;
        this.client = client;
        this.isGrayVersion = isGrayVersion;
        this.channelSortId = channelSortId;
        this.sbxx = sbxx;
    }
}
