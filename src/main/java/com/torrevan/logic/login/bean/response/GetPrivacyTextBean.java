/*
 * Read-only privacy response with three document URLs, agreement text, two display flags and a
 * nested ad block, all read through getters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 隐私协议文本及配置
 */
public class GetPrivacyTextBean {
    private String privacyAgreementUrl;
    private String userAgreementUrl;
    private String childRuleUrl;
    private String agreement;
    /**
     * Primitive flags that read false when the value is never filled.
     */
    private boolean showLogo;
    private boolean forceAgreementAlert;
    /**
     * Can be null; getAppId and getAppName are reachable only once this nested block is present.
     */
    private AdDTOBean adDTO;

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getChildRuleUrl() {
        return childRuleUrl;
    }

    public String getAgreement() {
        return agreement;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isForceAgreementAlert() {
        return forceAgreementAlert;
    }

    public AdDTOBean getAdDTO() {
        return adDTO;
    }

    public static class AdDTOBean {
        private String appId;
        private String appName;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }
    }
}
