/*
 * Request wrapping a visitorId in visitorAccountParams; both objects are built only through
 * constructors and the id is stored unchecked, so a null id stays null.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 游客登录请求
 */
public class TouristLogin extends MRequestBase {
    private VisitorAccountParamsBean visitorAccountParams;

    public TouristLogin(VisitorAccountParamsBean visitorAccountParams) {
        this.visitorAccountParams = visitorAccountParams;
    }

    public static class VisitorAccountParamsBean {
        private String visitorId;

        public VisitorAccountParamsBean(String visitorId) {
            this.visitorId = visitorId;
        }
    }
}
