// Stand-in for the QQ connect SDK com.tencent.tauth (not served here): only the members this project calls.
// login() asks the QQ app for authorisation with startActivityForResult; the app's answer (extras openid,
// access_token, nickname) comes back through the activity's onActivityResult to onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.qq.action.LOGIN";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("appId", appId).putExtra("scope", scope), REQUEST_LOGIN);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getStringExtra("openid") == null) {
            listener.onError(new UiError(-1, "QQ 授权失败"));
        } else {
            try {
                listener.onComplete(new JSONObject().put("openid", data.getStringExtra("openid"))
                        .put("access_token", data.getStringExtra("access_token")).put("nickname", data.getStringExtra("nickname")));
            } catch (JSONException e) {
                listener.onError(new UiError(-2, e.getMessage()));
            }
        }
        return true;
    }
}
