/*
 * Response holder for SDK start-up settings: a device id plus nested config groups for data
 * reporting, server environment, UI, real-name and play-time rules, login methods and third-party
 * SDK settings. Each group is a static nested class of private fields with getters and setters and
 * no other logic, so the object is a passive tree that callers fill and read. Any group that is
 * never set stays null, so readers must null-check a group before reading its members, while unset
 * booleans and ints inside a group read as false and 0.
 */
package com.torrevan.logic.login.bean.response;

public class SdkInitReposeBean {


    private DataReportConfigBean dataReportConfig ;
    /**
     * Read and written by two accessor pairs,
     * getServerEnvironmentConfig/setServerEnvironmentConfig and
     * getServerEnvironmentConfigBean/setServerEnvironmentConfigBean; both touch this one field, so
     * a value set through either name is returned by both getters.
     */
    private ServerEnvironmentConfigBean serverEnvironmentConfig ;
    /**
     * Plain string passed in and out with no checks; null when absent.
     */
    private String deviceId;

    private UiConfigBean uiConfig;

    private RealNameConfigBean realNameConfig;

    private LoginMethodConfigBean loginMethodConfig;

    private ThirdPartySdkConfigBean thirdPartySdkConfig;



    /**
     * Returns the stored reference itself, so changes made through the returned object show up in
     * this bean too; the same holds for every group getter below.
     */
    public DataReportConfigBean getDataReportConfig() {
        return dataReportConfig;
    }

    public void setDataReportConfig(DataReportConfigBean dataReportConfig) {
        this.dataReportConfig = dataReportConfig;
    }

    public ServerEnvironmentConfigBean getServerEnvironmentConfig() {
        return serverEnvironmentConfig;
    }

    public void setServerEnvironmentConfig(ServerEnvironmentConfigBean serverEnvironmentConfig) {
        this.serverEnvironmentConfig = serverEnvironmentConfig;
    }

    /**
     * Alias getter for the serverEnvironmentConfig field; it returns exactly what
     * getServerEnvironmentConfig returns.
     */
    public ServerEnvironmentConfigBean getServerEnvironmentConfigBean() {
        return serverEnvironmentConfig;
    }

    /**
     * Alias setter that assigns the same field as setServerEnvironmentConfig, so whichever of the
     * two runs last decides the stored value.
     */
    public void setServerEnvironmentConfigBean(ServerEnvironmentConfigBean serverEnvironmentConfigBean) {
        this.serverEnvironmentConfig = serverEnvironmentConfigBean;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public UiConfigBean getUiConfig() {
        return uiConfig;
    }

    public void setUiConfig(UiConfigBean uiConfig) {
        this.uiConfig = uiConfig;
    }

    public RealNameConfigBean getRealNameConfig() {
        return realNameConfig;
    }

    public void setRealNameConfig(RealNameConfigBean realNameConfig) {
        this.realNameConfig = realNameConfig;
    }

    public LoginMethodConfigBean getLoginMethodConfig() {
        return loginMethodConfig;
    }

    public void setLoginMethodConfig(LoginMethodConfigBean loginMethodConfig) {
        this.loginMethodConfig = loginMethodConfig;
    }

    public ThirdPartySdkConfigBean getThirdPartySdkConfig() {
        return thirdPartySdkConfig;
    }

    public void setThirdPartySdkConfig(ThirdPartySdkConfigBean thirdPartySdkConfig) {
        this.thirdPartySdkConfig = thirdPartySdkConfig;
    }

    /**
     * Display settings made of five boolean switches and a set of string values, most of them
     * URLs. Every string is stored and returned unchanged with no format check, so an empty or
     * malformed URL passes straight through to whoever reads it.
     */
    public static class UiConfigBean {

        /**
         * showLogo through forceAgreementAlert are primitive booleans, so a reader cannot tell an
         * explicit false from a value that was never set.
         */
        private boolean showLogo;
        private boolean showBindMobile;
        private boolean clickAgreement;
        private boolean showAgreement;
        private boolean forceAgreementAlert;
        private String privacyAgreementUrl;
        private String userAgreementUrl;
        /**
         * floatPosition is held as a free string, not an enum or number, so any value the source
         * supplies is accepted here.
         */
        private String floatPosition;
        /**
         * tipsTextVersion is kept as a string; nothing in this class parses or compares it.
         */
        private String tipsTextVersion;
        private String floatUrl;
        private String customerServiceUrl;
        private String userCenterUrl;
        private String gameConventionUrl;
        private String childRuleUrl;
        private String serviceUrl;
        private String retrievePasswordUrl;

        public String getCustomerServiceUrl() {
            return customerServiceUrl;
        }

        public void setCustomerServiceUrl(String customerServiceUrl) {
            this.customerServiceUrl = customerServiceUrl;
        }

        public String getFloatPosition() {
            return floatPosition;
        }

        public void setFloatPosition(String floatPosition) {
            this.floatPosition = floatPosition;
        }

        public String getFloatUrl() {
            return floatUrl;
        }

        public void setFloatUrl(String floatUrl) {
            this.floatUrl = floatUrl;
        }

        public String getGameConventionUrl() {
            return gameConventionUrl;
        }

        public void setGameConventionUrl(String gameConventionUrl) {
            this.gameConventionUrl = gameConventionUrl;
        }

        public String getChildRuleUrl() {
            return childRuleUrl;
        }

        public void setChildRuleUrl(String childRuleUrl) {
            this.childRuleUrl = childRuleUrl;
        }

        public String getRetrievePasswordUrl() {
            return retrievePasswordUrl;
        }

        public void setRetrievePasswordUrl(String retrievePasswordUrl) {
            this.retrievePasswordUrl = retrievePasswordUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public void setServiceUrl(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        public void setUserCenterUrl(String userCenterUrl) {
            this.userCenterUrl = userCenterUrl;
        }

        public String getTipsTextVersion() {
            return tipsTextVersion;
        }

        public void setTipsTextVersion(String tipsTextVersion) {
            this.tipsTextVersion = tipsTextVersion;
        }


        public boolean isShowLogo() {
            return showLogo;
        }

        public void setShowLogo(boolean showLogo) {
            this.showLogo = showLogo;
        }

        public boolean isShowBindMobile() {
            return showBindMobile;
        }

        public void setShowBindMobile(boolean showBindMobile) {
            this.showBindMobile = showBindMobile;
        }

        public boolean isClickAgreement() {
            return clickAgreement;
        }

        public void setClickAgreement(boolean clickAgreement) {
            this.clickAgreement = clickAgreement;
        }

        public boolean isShowAgreement() {
            return showAgreement;
        }

        public void setShowAgreement(boolean showAgreement) {
            this.showAgreement = showAgreement;
        }

        public boolean isForceAgreementAlert() {
            return forceAgreementAlert;
        }

        public void setForceAgreementAlert(boolean forceAgreementAlert) {
            this.forceAgreementAlert = forceAgreementAlert;
        }

        public String getPrivacyAgreementUrl() {
            return privacyAgreementUrl;
        }

        public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
            this.privacyAgreementUrl = privacyAgreementUrl;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public void setUserAgreementUrl(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
        }
    }

    /**
     * Real-name and play-time settings made of boolean switches that turn checks on, int values
     * for times and intervals, and one page URL. This class fixes no units for the int values; it
     * only stores what is set. Because unset ints read 0, a reader that treats the value as a
     * limit sees a zero limit rather than an absent one.
     */
    public static class RealNameConfigBean {

        private boolean openLoginRealName;
        private boolean openChargeRealName;
        private boolean openGameTimeLimit;
        /**
         * minorLimitGameTime, reportingInterval, showFloatInterval, preTipsGameTime and
         * noAuthLimitGameTime are all primitive ints with no range check, so a negative value is
         * stored as given.
         */
        private int minorLimitGameTime;
        private int reportingInterval;
        private String realNamePageUrl;
        private boolean openShowFloat;
        /**
         * resetNoAuthLimit is only a stored flag; nothing in this class resets noAuthLimitGameTime
         * when it is true.
         */
        private boolean resetNoAuthLimit;
        /**
         * gameTimeLimitType is an int code; this class gives its values no meaning and accepts any
         * int.
         */
        private int gameTimeLimitType;
        /**
         * Unlike the int time fields around it, minorAntiAddictionTime is a String, so its format
         * is whatever the source sends and a reader must parse it.
         */
        private String minorAntiAddictionTime;
        private int showFloatInterval;
        private int preTipsGameTime;
        /**
         * openPreTipsGame and preTipsGameTime are separate fields; setting one does not change the
         * other.
         */
        private boolean openPreTipsGame;
        /**
         * 人机验证
         */
        private boolean openManMachine;


        /**
         * noAuthLimitGameTime is declared apart from the other ints but behaves the same way and
         * reads 0 until set.
         */
        private int noAuthLimitGameTime;

        public boolean isOpenManMachine() {
            return openManMachine;
        }

        public void setOpenManMachine(boolean openManMachine) {
            this.openManMachine = openManMachine;
        }

        public boolean isOpenPreTipsGame() {
            return openPreTipsGame;
        }

        public void setOpenPreTipsGame(boolean openPreTipsGame) {
            this.openPreTipsGame = openPreTipsGame;
        }

        public int getGameTimeLimitType() {
            return gameTimeLimitType;
        }

        public void setGameTimeLimitType(int gameTimeLimitType) {
            this.gameTimeLimitType = gameTimeLimitType;
        }

        public boolean isOpenLoginRealName() {
            return openLoginRealName;
        }

        public void setOpenLoginRealName(boolean openLoginRealName) {
            this.openLoginRealName = openLoginRealName;
        }

        public boolean isOpenChargeRealName() {
            return openChargeRealName;
        }

        public void setOpenChargeRealName(boolean openChargeRealName) {
            this.openChargeRealName = openChargeRealName;
        }

        public boolean isOpenGameTimeLimit() {
            return openGameTimeLimit;
        }

        public void setOpenGameTimeLimit(boolean openGameTimeLimit) {
            this.openGameTimeLimit = openGameTimeLimit;
        }

        public int getMinorLimitGameTime() {
            return minorLimitGameTime;
        }

        public void setMinorLimitGameTime(int minorLimitGameTime) {
            this.minorLimitGameTime = minorLimitGameTime;
        }

        public int getReportingInterval() {
            return reportingInterval;
        }

        public void setReportingInterval(int reportingInterval) {
            this.reportingInterval = reportingInterval;
        }

        public String getRealNamePageUrl() {
            return realNamePageUrl;
        }

        public void setRealNamePageUrl(String realNamePageUrl) {
            this.realNamePageUrl = realNamePageUrl;
        }

        public boolean isOpenShowFloat() {
            return openShowFloat;
        }

        public void setOpenShowFloat(boolean openShowFloat) {
            this.openShowFloat = openShowFloat;
        }

        public boolean isResetNoAuthLimit() {
            return resetNoAuthLimit;
        }

        public void setResetNoAuthLimit(boolean resetNoAuthLimit) {
            this.resetNoAuthLimit = resetNoAuthLimit;
        }

        public int getNoAuthLimitGameTime() {
            return noAuthLimitGameTime;
        }

        public void setNoAuthLimitGameTime(int noAuthLimitGameTime) {
            this.noAuthLimitGameTime = noAuthLimitGameTime;
        }

        public String getMinorAntiAddictionTime() {
            return minorAntiAddictionTime;
        }

        public void setMinorAntiAddictionTime(String minorAntiAddictionTime) {
            this.minorAntiAddictionTime = minorAntiAddictionTime;
        }

        public int getShowFloatInterval() {
            return showFloatInterval;
        }

        public void setShowFloatInterval(int showFloatInterval) {
            this.showFloatInterval = showFloatInterval;
        }

        public int getPreTipsGameTime() {
            return preTipsGameTime;
        }

        public void setPreTipsGameTime(int preTipsGameTime) {
            this.preTipsGameTime = preTipsGameTime;
        }
    }

    /**
     * Login settings made of two strings that name the main method and the list of methods, plus
     * one nested bean per provider that holds its ids or keys. Each provider bean is null until
     * set, so a reader must check it before reading its fields.
     */
    public static class LoginMethodConfigBean {

        /**
         * The four provider fields, one for each nested bean class, are independent;
         * mainLoginMethod and loginMethods do not switch them on or off.
         */
        private DouYinConfigBean douyinConfig;
        private String mainLoginMethod;
        /**
         * loginMethods is a single String, not a collection; any splitting into separate methods
         * is left to the reader, and this class does not check that mainLoginMethod appears in it.
         */
        private String loginMethods;
        private WechatConfigBean wechatConfig;
        private QqConfigBean qqConfig;
        private OneKeyConfigBean oneKeyConfig;

        public DouYinConfigBean getDouyinConfig() {
            return douyinConfig;
        }

        public void setDouyinConfig(DouYinConfigBean douyinConfig) {
            this.douyinConfig = douyinConfig;
        }

        public String getMainLoginMethod() {
            return mainLoginMethod;
        }

        public void setMainLoginMethod(String mainLoginMethod) {
            this.mainLoginMethod = mainLoginMethod;
        }

        public String getLoginMethods() {
            return loginMethods;
        }

        public void setLoginMethods(String loginMethods) {
            this.loginMethods = loginMethods;
        }

        public WechatConfigBean getWechatConfig() {
            return wechatConfig;
        }

        public void setWechatConfig(WechatConfigBean wechatConfig) {
            this.wechatConfig = wechatConfig;
        }

        public QqConfigBean getQqConfig() {
            return qqConfig;
        }

        public void setQqConfig(QqConfigBean qqConfig) {
            this.qqConfig = qqConfig;
        }

        public OneKeyConfigBean getOneKeyConfig() {
            return oneKeyConfig;
        }

        public void setOneKeyConfig(OneKeyConfigBean oneKeyConfig) {
            this.oneKeyConfig = oneKeyConfig;
        }

        /**
         * Provider settings that hold a single client key string.
         */
        public static class DouYinConfigBean {
            private String clientKey;

            public String getClientKey() {
                return clientKey;
            }

            public void setClientKey(String clientKey) {
                this.clientKey = clientKey;
            }
        }

        /**
         * Provider settings with an app id, an app secret and a link, each a plain string.
         */
        public static class WechatConfigBean {
            private String appId;
            private String appSecret;
            private String link;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getAppSecret() {
                return appSecret;
            }

            public void setAppSecret(String appSecret) {
                this.appSecret = appSecret;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }

        /**
         * Provider settings with an app id and a link; unlike the bean above, it has no secret
         * field.
         */
        public static class QqConfigBean {
            private String appId;
            private String link;

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }

        /**
         * Holds a single secret string for the one-key method.
         */
        public static class OneKeyConfigBean {
            private String secret;

            public String getSecret() {
                return secret;
            }

            public void setSecret(String secret) {
                this.secret = secret;
            }
        }
    }

    /**
     * Third-party SDK settings made of a captcha app id string and an untyped sdks value.
     */
    public static class ThirdPartySdkConfigBean {

        private String captchaAppId;
        /**
         * Typed as Object, so it accepts any value, including null, and getSdks hands it back
         * unchanged; a reader must check its runtime type before casting, or the cast throws
         * ClassCastException.
         */
        private Object sdks;

        public String getCaptchaAppId() {
            return captchaAppId;
        }

        public void setCaptchaAppId(String captchaAppId) {
            this.captchaAppId = captchaAppId;
        }

        public Object getSdks() {
            return sdks;
        }

        public void setSdks(Object sdks) {
            this.sdks = sdks;
        }
    }

    /**
     * Six boolean reporting switches. The field declarations are mixed in among the accessors, but
     * Java lets a method use a field declared below it, so this order has no effect.
     */
    public static class DataReportConfigBean {
        private boolean openToutiao;
        private boolean openGuangdiantong;
        private boolean openOnline;

        public boolean isOpenHotCloud() {
            return openHotCloud;
        }

        public void setOpenHotCloud(boolean openHotCloud) {
            this.openHotCloud = openHotCloud;
        }

        private boolean openHotCloud;
        /**
         * The sync flag and the open flag beside it are stored separately; nothing here ties one
         * to the other.
         */
        private boolean openSyncHotCloudProducts;

        public boolean isOpenSyncHotCloudProducts() {
            return openSyncHotCloudProducts;
        }

        public void setOpenSyncHotCloudProducts(boolean openSyncHotCloudProducts) {
            this.openSyncHotCloudProducts = openSyncHotCloudProducts;
        }

        public boolean isOpenToutiao() {
            return openToutiao;
        }

        public void setOpenToutiao(boolean openToutiao) {
            this.openToutiao = openToutiao;
        }

        public boolean isOpenToutiaoSkipFirstRecharge() {
            return openToutiaoSkipFirstRecharge;
        }

        public void setOpenToutiaoSkipFirstRecharge(boolean openToutiaoSkipFirstRecharge) {
            this.openToutiaoSkipFirstRecharge = openToutiaoSkipFirstRecharge;
        }

        /**
         * The skip-first-recharge flag is independent of the matching open flag; setting it true
         * leaves that flag unchanged.
         */
        private boolean openToutiaoSkipFirstRecharge;


        public boolean isOpenGuangdiantong() {
            return openGuangdiantong;
        }

        public void setOpenGuangdiantong(boolean openGuangdiantong) {
            this.openGuangdiantong = openGuangdiantong;
        }

        public boolean isOpenOnline() {
            return openOnline;
        }

        public void setOpenOnline(boolean openOnline) {
            this.openOnline = openOnline;
        }


    }

    /**
     * Holds one boolean debug-panel switch, false unless set.
     */
    public static class ServerEnvironmentConfigBean {
        private boolean openDebugPanel;

        public boolean isOpenDebugPanel() {
            return openDebugPanel;
        }

        public void setOpenDebugPanel(boolean openDebugPanel) {
            this.openDebugPanel = openDebugPanel;
        }

    }


}
