/*
 * Wraps the shared DBHelper account table for login code. getDbAccountsList reads every stored
 * account, newest login first, and initAccount copies the first row into an AccountBean.
 * updateAccount builds an SdkAccount and upserts it keyed on userId, and every call goes through
 * the same DBHelper singleton.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.AccountBean;

import java.util.ArrayList;

/**
 * 本地账号（DBHelper）的读写
 */
public class AccountHelper {

    /**
     * 登录过的账号，最近登录的在前
     */
    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context context) {
        return DBHelper.getDatabaseInstance(context).getAccounts();
    }

    /**
     * 最近一次登录的账号，没有时返回 null
     */
    public static AccountBean initAccount(Context context) {
        // Index 0 is the latest login because DBHelper.getAccounts orders by lastLoginTime DESC;
        // isAgreementPrivacy and lastLoginTime are not copied into the bean.
        ArrayList<DBHelper.SdkAccount> list = getDbAccountsList(context);
        if (list.isEmpty()) {
            return null;
        }
        DBHelper.SdkAccount account = list.get(0);
        AccountBean bean = new AccountBean();
        bean.mUserName = account.userName;
        bean.mUserToken = account.userToken;
        bean.mLoginType = account.loginType;
        bean.mUserId = account.userId;
        return bean;
    }

    /**
     * 按 userId 插入或更新账号
     */
    public static void updateAccount(Context context, String userName, long userId, String token, int loginType,
                                     boolean isAgreementPrivacy, long lastLoginTime) {
        DBHelper.SdkAccount account = new DBHelper.SdkAccount();
        account.userName = userName;
        account.userId = userId;
        account.userToken = token;
        account.loginType = loginType;
        account.isAgreementPrivacy = isAgreementPrivacy;
        account.lastLoginTime = lastLoginTime;
        DBHelper.getDatabaseInstance(context).updateAccount(account);
    }
}
