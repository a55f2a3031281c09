/*
 * Holds one tracking event: the outer fields identify the event and its sender, and PropertiesBean
 * carries the event-specific values. Apart from getProperties, both classes only have setters, so
 * they exist to be filled and passed on; nothing here reads the values back.
 */
package com.torrevan.baselib.data;

/**
 * 埋点事件上报参数
 */
public class EventReportBean {
    /**
     * The field names, underscores included, are kept exactly as declared, so renaming one changes
     * the name under which any reader that works from field names finds it.
     */
    private String event_name;
    private String type;
    private String distinct_id;
    private String version;
    /**
     * Like every outer field, time is a String, so the caller chooses its format; nothing here
     * parses or checks it.
     */
    private String time;
    private String uuid;
    private String account_id;
    private String explain;
    /**
     * Null until setProperties is called.
     */
    private PropertiesBean properties;

    /**
     * Every setter in both classes stores its argument as given, with no trimming, null check or
     * validation, and a later call overwrites an earlier one.
     */
    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDistinct_id(String distinct_id) {
        this.distinct_id = distinct_id;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * Returns the held instance itself, so a caller can go on setting fields on the attached
     * properties; returns null if none was attached.
     */
    public PropertiesBean getProperties() {
        return properties;
    }

    public void setProperties(PropertiesBean properties) {
        this.properties = properties;
    }

    /**
     * Static, so it can be created without an EventReportBean and attached later with
     * setProperties. One class serves every kind of event, and fields that an event does not set
     * keep their defaults.
     */
    public static class PropertiesBean {
        /**
         * Device and package identity of the sender.
         */
        private String packagename;
        private String androidid;
        private String deviceid;
        private String imei;
        private String oaid;
        private String os;
        private String userID;
        private String ua;
        private String project_id;
        private String activationTime;
        private String target;
        /**
         * Payment values are Strings even for amounts and times, so a payment of 6 is passed as
         * "6" and kept exactly as written.
         */
        private String orderNo;
        private String payMoney;
        private String payTime;
        /**
         * Role fields; level, power and vip are text here, not numbers.
         */
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverId;
        private String serverName;
        private String power;
        private String vip;
        private String userAccount;
        private String achievementId;
        private String achievementSum;
        private String achievementType;
        /**
         * level and type are ints, so when unset they hold 0 rather than null like the String
         * fields, and a reader cannot tell an unset level from a level set to 0.
         */
        private int level;
        private String competeType;
        private int type;
        private String friendSum;
        private String groundId;
        private String score;
        private String value;
        private String isSuccess;
        private String levelType;
        private String levelTypeId;
        private String levelVale;
        private String lotterySum;
        private String lotteryTime;
        private String sectionName;
        private String sectionSum;
        private String sectionId;
        private String mainSectionNo;
        private String shopId;
        private String questId;
        private String questName;
        private String questType;
        private String questValue;
        private String resourceName;
        private String resourceNum;
        private String resourceSource;
        private String resourceValue;
        private String tokenId;
        private String tokenType;
        private String unionId;

        public void setPackagename(String packagename) {
            this.packagename = packagename;
        }

        public void setAndroidid(String androidid) {
            this.androidid = androidid;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setUa(String ua) {
            this.ua = ua;
        }

        public void setProject_id(String project_id) {
            this.project_id = project_id;
        }

        public void setActivationTime(String activationTime) {
            this.activationTime = activationTime;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public void setVip(String vip) {
            this.vip = vip;
        }

        public void setUserAccount(String userAccount) {
            this.userAccount = userAccount;
        }

        public void setAchievementId(String achievementId) {
            this.achievementId = achievementId;
        }

        public void setAchievementSum(String achievementSum) {
            this.achievementSum = achievementSum;
        }

        public void setAchievementType(String achievementType) {
            this.achievementType = achievementType;
        }

        /**
         * Takes an int, unlike the setters around it.
         */
        public void setLevel(int level) {
            this.level = level;
        }

        public void setCompeteType(String competeType) {
            this.competeType = competeType;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setFriendSum(String friendSum) {
            this.friendSum = friendSum;
        }

        public void setGroundId(String groundId) {
            this.groundId = groundId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setIsSuccess(String isSuccess) {
            this.isSuccess = isSuccess;
        }

        public void setLevelType(String levelType) {
            this.levelType = levelType;
        }

        public void setLevelTypeId(String levelTypeId) {
            this.levelTypeId = levelTypeId;
        }

        public void setLevelVale(String levelVale) {
            this.levelVale = levelVale;
        }

        public void setLotterySum(String lotterySum) {
            this.lotterySum = lotterySum;
        }

        public void setLotteryTime(String lotteryTime) {
            this.lotteryTime = lotteryTime;
        }

        public void setSectionName(String sectionName) {
            this.sectionName = sectionName;
        }

        public void setSectionSum(String sectionSum) {
            this.sectionSum = sectionSum;
        }

        public void setSectionId(String sectionId) {
            this.sectionId = sectionId;
        }

        public void setMainSectionNo(String mainSectionNo) {
            this.mainSectionNo = mainSectionNo;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setQuestId(String questId) {
            this.questId = questId;
        }

        public void setQuestName(String questName) {
            this.questName = questName;
        }

        public void setQuestType(String questType) {
            this.questType = questType;
        }

        public void setQuestValue(String questValue) {
            this.questValue = questValue;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public void setResourceNum(String resourceNum) {
            this.resourceNum = resourceNum;
        }

        public void setResourceSource(String resourceSource) {
            this.resourceSource = resourceSource;
        }

        public void setResourceValue(String resourceValue) {
            this.resourceValue = resourceValue;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public void setTokenType(String tokenType) {
            this.tokenType = tokenType;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }
    }
}
