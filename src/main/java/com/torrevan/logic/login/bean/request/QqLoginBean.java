/*
 * Request wrapping only an openId in qqAccountParams; unlike the WeChat and DouYin login beans, it
 * has no unionId, avatar or nickname.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * QQ登录请求
 */
public class QqLoginBean extends MRequestBase {
    private QqAccountParamsBean qqAccountParams;

    public QqLoginBean(QqAccountParamsBean qqAccountParams) {
        this.qqAccountParams = qqAccountParams;
    }

    public static class QqAccountParamsBean {
        private String openId;

        public QqAccountParamsBean(String openId) {
            this.openId = openId;
        }
    }
}
