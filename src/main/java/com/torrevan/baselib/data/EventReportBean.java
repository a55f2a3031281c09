package com.torrevan.baselib.data;

/**
 * 埋点事件上报参数
 */
public class EventReportBean {
    private String event_name;
    private String type;
    private String distinct_id;
    private String version;
    private String time;
    private String uuid;
    private String account_id;
    private String explain;
    private PropertiesBean properties;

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

    public PropertiesBean getProperties() {
        return properties;
    }

    public void setProperties(PropertiesBean properties) {
        this.properties = properties;
    }

    public static class PropertiesBean {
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
        private String orderNo;
        private String payMoney;
        private String payTime;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverId;
        private String serverName;
        private String power;
        private String vip;
        private String userAccount;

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
    }
}
