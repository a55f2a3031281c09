/*
 * Drives QQ login through one shared instance. startLogin stores the activity, creates the Tencent
 * client from GameConfig.qqAppId and opens authorization with the single listener. The hosting
 * page must pass its onActivityResult here so the SDK can deliver the outcome to that same
 * listener. On completion the response's nickname and openid go to LoginApiHelper.qqLogin, an
 * error shows a tip with the SDK's message, and a cancel does nothing. The listener reads the
 * activity field, so it always reports to whichever activity last called startLogin.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.util.LoginApiHelper;

import org.json.JSONObject;

/**
 * QQ 登录：授权结果经登录页 onActivityResult 交给 Tencent，成功后用 openid 登录
 */
public class ActivityResultRouter {
    private static ActivityResultRouter instance;
    private Tencent tencent;
    private Activity activity;
    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // optString returns an empty string for a missing key, so a response without nickname
            // or openid still reaches qqLogin with blanks instead of throwing.
            JSONObject json = (JSONObject) response;
            LoginApiHelper.qqLogin(activity, json.optString("nickname"), json.optString("openid"));
        }

        @Override
        public void onError(UiError error) {
            ErrorTipsUtils.showErrorTips(activity, GetResUtils.getString(activity, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR, error.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    };

    public static synchronized ActivityResultRouter getInstance() {
        if (instance == null) {
            instance = new ActivityResultRouter();
        }
        return instance;
    }

    public void startLogin(Activity activity) {
        this.activity = activity;
        tencent = Tencent.createInstance(GameConfig.qqAppId, activity.getApplicationContext());
        tencent.login(activity, "get_simple_userinfo", listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
