// Stand-in for the Douyin open SDK com.bytedance.sdk.open (not served here): only the members this project and its login router call.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

/**
 * authorize() answers at once, for the test user in the system property edf.douyin.user, by starting the
 * callerLocalEntry activity with the answer; handleIntent() reads it back to IApiEventHandler.onResp.
 */
public class DouYinOpenApi {
    private static final String TYPE = "douyin_resp_type";
    private static final String CODE = "douyin_auth_code";
    private static final String STATE = "douyin_state";
    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean authorize(Authorization.Request request) {
        String user = System.getProperty("edf.douyin.user");
        Intent intent = new Intent().setClassName(activity,
                request.callerLocalEntry != null ? request.callerLocalEntry : activity.getClass().getName());
        intent.putExtra(TYPE, 2).putExtra(STATE, request.state);
        // The code is left out when the client key or the test user is missing, and handleIntent
        // turns that into errorCode -1; the real SDK hands the request to the Douyin app instead.
        if (!TextUtils.isEmpty(clientKey) && !TextUtils.isEmpty(user)) {
            intent.putExtra(CODE, "douyin-" + user);
        }
        activity.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || intent.getIntExtra(TYPE, 0) != 2) {
            return false;
        }
        Authorization.Response resp = new Authorization.Response();
        resp.authCode = intent.getStringExtra(CODE);
        resp.state = intent.getStringExtra(STATE);
        resp.errorCode = resp.authCode == null ? -1 : 0;
        handler.onResp(resp);
        return true;
    }
}
