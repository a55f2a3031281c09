/*
 * Public-field holder for one account: name, token, password slot, login type and numeric user id.
 */
package com.torrevan.baselib.data;

/**
 * 最近一次登录的账号（AccountHelper.initAccount）；密码不在本地保存，mUserPsd 为 null
 */
public class AccountBean {
    public String mUserName;
    public String mUserToken;
    public String mUserPsd;
    public int mLoginType;
    public long mUserId;
}
