/*
 * Read-only login response with a token, sign, mobile, ids, timing, flags and a nested real-name
 * block, exposed through getters and no setters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 登录返回数据
 */
public class AccountPsdLoginBean {
    private String userToken;
    private String sign;
    private String mobile;
    /**
     * userId and loginTime are longs that read 0 when absent; the booleans below read false when
     * absent.
     */
    private long userId;
    private long loginTime;
    private boolean newProductUser;
    private boolean agreeAgreement;
    private boolean mustBindMobile;
    /**
     * Null when the response has no real-name block, so check it before calling its getters.
     */
    private RealNameInfoBean realNameInfo;

    public String getUserToken() {
        return userToken;
    }

    public String getSign() {
        return sign;
    }

    public String getMobile() {
        return mobile;
    }

    public long getUserId() {
        return userId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public boolean isMustBindMobile() {
        return mustBindMobile;
    }

    public RealNameInfoBean getRealNameInfo() {
        return realNameInfo;
    }

    public static class RealNameInfoBean {
        private String realNameStatus;
        private String realNameId;
        private int age;
        // 原样转交防沉迷（antiStart 解析为 InitBean）
        private String antiAddictState;
        /**
         * Neither birthday nor antiAddictState has a getter, so neither can be read through this
         * class.
         */
        private String birthday;

        public String getRealNameStatus() {
            return realNameStatus;
        }

        public String getRealNameId() {
            return realNameId;
        }

        public int getAge() {
            return age;
        }
    }
}
