/*
 * Request body for fetching the prompt texts; it carries a version string alongside the
 * MRequestBase fields.
 */
package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 获取提示文案的请求参数
 */
public class RealNameTextInitBean extends MRequestBase {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
