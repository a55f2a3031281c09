package com.torrevan.logic.login.bean.response;

/**
 * 微信账号信息
 */
public class WeChatAccountBean {
}
