/*
 * Wraps the Douyin open SDK for login through one shared instance that keeps no state of its own.
 * Each call creates a fresh API object from the given activity. Only handleIntent initializes the
 * SDK with GameConfig.douyinClientKey. handleNewIntent and startLogin rely on that initialization
 * already having run, so handleIntent is expected to be called first.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.torrevan.logic.configs.GameConfig;

/**
 * 抖音登录：授权结果回到登录页 onNewIntent，经 IApiEventHandler.onResp 处理
 */
public class LoginSdkRouter {
    private static LoginSdkRouter instance;

    public static synchronized LoginSdkRouter getInstance() {
        if (instance == null) {
            instance = new LoginSdkRouter();
        }
        return instance;
    }

    public void handleIntent(Activity activity, Intent intent, IApiEventHandler handler) {
        DouYinOpenApiFactory.init(new DouYinOpenConfig(GameConfig.douyinClientKey));
        DouYinOpenApiFactory.create(activity).handleIntent(intent, handler);
    }

    public void handleNewIntent(Activity activity, Intent intent, IApiEventHandler handler) {
        DouYinOpenApiFactory.create(activity).handleIntent(intent, handler);
    }

    public void startLogin(Activity activity) {
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "edf_douyin_login";
        // Names the activity that starts the request by its fully qualified class name. That class
        // is then the local entry recorded in the request.
        request.callerLocalEntry = activity.getClass().getName();
        DouYinOpenApiFactory.create(activity).authorize(request);
    }
}
