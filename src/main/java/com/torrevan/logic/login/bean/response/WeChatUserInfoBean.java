/*
 * Read-only WeChat user data with lowercase names openid, unionid and headimgurl; these differ in
 * case from WechatAccountParamsBean, though its four getters follow that constructor's argument
 * order.
 */
package com.torrevan.logic.login.bean.response;

/**
 * 微信用户信息
 */
public class WeChatUserInfoBean {
    private String openid;
    private String unionid;
    private String headimgurl;
    private String nickname;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }
}
