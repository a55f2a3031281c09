// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.entity.UserInfo;

public interface IUserAdapter {
    void login(Activity activity);

    void logout(Activity activity);

    void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole);

    void submitGameRoleInfo(Activity activity, UserExtraInfo userExtraInfo);

    UserInfo getUserInfo(Activity activity);
}
