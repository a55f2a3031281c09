/*
 * Request nesting WeChat openId, unionId, headImgUrl and nickname in wechatAccountParams.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.data.MRequestBase;

/**
 * 微信登录请求
 */
public class WeChatLoginBean extends MRequestBase {
    private WechatAccountParamsBean wechatAccountParams;

    public WeChatLoginBean(WechatAccountParamsBean wechatAccountParams) {
        this.wechatAccountParams = wechatAccountParams;
    }

    public static class WechatAccountParamsBean {
        private String openId;
        private String unionId;
        private String headImgUrl;
        private String nickname;

        /**
         * Arguments are positional Strings stored as given; these camel-case names differ from the
         * lowercase getters of WeChatUserInfoBean, although both follow the same order.
         */
        public WechatAccountParamsBean(String openId, String unionId, String headImgUrl, String nickname) {
            this.openId = openId;
            this.unionId = unionId;
            this.headImgUrl = headImgUrl;
            this.nickname = nickname;
        }
    }
}
