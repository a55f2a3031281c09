/*
 * Request holding a push type name and a numeric user id; userId is a long that stays 0 if
 * setUserId is never called.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 推送信息请求
 */
public class PushMessageParamBean extends MRequestBase {
    private String pushTypeEnum;
    private long userId;

    public void setPushTypeEnum(String pushTypeEnum) {
        this.pushTypeEnum = pushTypeEnum;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
