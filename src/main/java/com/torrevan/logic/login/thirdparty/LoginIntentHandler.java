/*
 * Wraps the WeChat open SDK for login through one shared instance. handleIntent creates the IWXAPI
 * client, registers the app id and passes the launching intent to the handler. handleNewIntent
 * reuses that client for later intents, and startWechatLogin sends an authorization request
 * through it. The api field is set only in handleIntent, so that call must come before the other
 * two. handleNewIntent skips intents until then.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torrevan.logic.configs.GameConfig;

/**
 * 微信登录：登录页创建时注册微信，授权结果经 IWXAPIEventHandler.onResp 回到登录页
 */
public class LoginIntentHandler {
    private static LoginIntentHandler instance;
    private IWXAPI api;

    public static synchronized LoginIntentHandler getInstance() {
        if (instance == null) {
            instance = new LoginIntentHandler();
        }
        return instance;
    }

    public void handleIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        api = WXAPIFactory.createWXAPI(activity, GameConfig.wechatAppId, true);
        api.registerApp(GameConfig.wechatAppId);
        api.handleIntent(intent, handler);
    }

    public void handleNewIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api != null) {
            api.handleIntent(intent, handler);
        }
    }

    public void startWechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "edf_wechat_login";
        // Uses the api created by the latest handleIntent call, which may belong to a different
        // activity than the one now showing.
        api.sendReq(req);
    }
}
