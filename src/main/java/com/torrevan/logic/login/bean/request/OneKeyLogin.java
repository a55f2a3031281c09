/*
 * Request wrapping one token in oneKeyParams; token and wrapper are set only in constructors,
 * since neither class has setters.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 一键登录请求
 */
public class OneKeyLogin extends MRequestBase {
    private OneKeyParamsBean oneKeyParams;

    public OneKeyLogin(OneKeyParamsBean oneKeyParams) {
        this.oneKeyParams = oneKeyParams;
    }

    public static class OneKeyParamsBean {
        private String token;

        public OneKeyParamsBean(String token) {
            this.token = token;
        }
    }
}
