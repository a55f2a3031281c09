/*
 * Read-only holder of a domain URL, an H5 URL and a nested monthMoney value; there are no setters,
 * and getAntiAddictInfo returns null when that nested part is absent.
 */
package com.torrevan.logic.login.bean.request;

/**
 * 支付初始化返回数据
 */
public class PayInitBean {
    private String domainUrl;
    private String h5Url;
    private AntiAddictInfoBean antiAddictInfo;

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AntiAddictInfoBean getAntiAddictInfo() {
        return antiAddictInfo;
    }

    public static class AntiAddictInfoBean {
        private String monthMoney;

        public String getMonthMoney() {
            return monthMoney;
        }
    }
}
