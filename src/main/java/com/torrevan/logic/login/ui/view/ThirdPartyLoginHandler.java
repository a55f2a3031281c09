/*
 * Starts an outside login for a platform string: "QQ" and "DOUYIN" go to their routers with the
 * activity, "WECHAT" starts with no activity, and any other string does nothing. The constructor
 * does all the work, so callers create it only for this effect, and jsonData is not read.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;

import com.torrevan.logic.login.thirdparty.ActivityResultRouter;
import com.torrevan.logic.login.thirdparty.LoginIntentHandler;
import com.torrevan.logic.login.thirdparty.LoginSdkRouter;

import org.json.JSONObject;

public class ThirdPartyLoginHandler {
    public ThirdPartyLoginHandler(Activity activity, String platform, JSONObject jsonData) {
        if("QQ".equals(platform)) {
            loginWithQQ(activity);
        }else if("WECHAT".equals(platform)) {
            loginWithWechat(activity);
        }else if("DOUYIN".equals(platform)) {
            loginWithDouyin(activity);
        }
    }

    private void loginWithDouyin(Activity activity) {
        LoginSdkRouter.getInstance().startLogin(activity);
    }

    private void loginWithQQ(Activity activity) {
        ActivityResultRouter.getInstance().startLogin(activity);
    }

    private void loginWithWechat(Activity activity) {
        LoginIntentHandler.getInstance().startWechatLogin();
    }
}
