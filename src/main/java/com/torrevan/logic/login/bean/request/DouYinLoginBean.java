/*
 * Request nesting a user's openId, unionId, avatar and nickname in douYinAccountParams.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 抖音登录请求
 */
public class DouYinLoginBean extends MRequestBase {
    private DouYinAccountParamsBean douYinAccountParams;

    public DouYinLoginBean(DouYinAccountParamsBean douYinAccountParams) {
        this.douYinAccountParams = douYinAccountParams;
    }

    public static class DouYinAccountParamsBean {
        private String openId;
        private String unionId;
        private String avatar;
        private String nickname;

        /**
         * All four values are positional Strings stored unchecked, so passing openId and unionId
         * in swapped order compiles without error.
         */
        public DouYinAccountParamsBean(String openId, String unionId, String avatar, String nickname) {
            this.openId = openId;
            this.unionId = unionId;
            this.avatar = avatar;
            this.nickname = nickname;
        }
    }
}
