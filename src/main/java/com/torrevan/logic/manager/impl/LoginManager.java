/*
 * Singleton that starts login, logout and phone binding, and keeps the callbacks and activity that
 * other classes read back. login wraps the game callback in LoginCallback, then fails at once when
 * offline, tries an auto login with a saved account, or opens LoginContainerActivity with a login
 * type. Logout submits a type 4 extra-data event, clears anti-addiction and GameConfig state, and
 * reports through the logout callback when one is set. The phone-bound listener is a single slot
 * that LoginCallback fills before calling startBindPhone and clears when binding ends.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.FloatBall;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;

import org.json.JSONObject;

/**
 * 登录管理类
 */
public class LoginManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile LoginManager instance;
    /**
     * Last activity passed to login; startLoginContainer uses it and does nothing while it is
     * null.
     */
    public Activity activity;
    /**
     * The wrapped callback handed out by getLoginCallback; each login call replaces it.
     */
    private IGameCallBack<LoginResult> loginCallback;
    private IGameCallBack<String> logoutCallback;
    private IGameCallBack<BindPhoneResult> bindPhoneCallback;
    private OnPhoneBoundListener listener;

    private LoginManager() {
    }

    public static LoginManager getInstance() {

        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login(Activity activity, final IGameCallBack<LoginResult> callback) {
        this.activity = activity;
        // The wrapper is built before any check, so even the offline failure goes through it and
        // clears the in-progress flag.
        this.loginCallback = new LoginCallback(this.activity, callback);

        if (!AndroidSystemUtils.isNetworkConnected(activity)) {
            // With no network the login fails, which also lets the next doLogin through.
            ToastUtils.show(this.activity, this.activity.getString(GetResUtils.getStringId(this.activity, "network_check_retry")));
            this.loginCallback.onFailure(-1, GetResUtils.getString(this.activity, "network_check_retry"));
            return;
        }
        // Any open login UI is closed before a new login flow starts.
        LoginViewNavigator.getInstance().finishLogin();
        if (GameConfig.autoLogin) { //判断之前是否登录过
            // A saved account with a non-empty token is used for auto login; no account or an
            // empty token opens the container with SdkInitManager.loginType.
            AccountBean bean = AccountHelper.initAccount(activity);
            if (bean == null) {  //没有登录过，启动登录容器
                startLoginContainer(SdkInitManager.loginType);
            } else {
                if (TextUtils.isEmpty(bean.mUserToken)) {
                    startLoginContainer(SdkInitManager.loginType);
                    return;
                }
                // 自动登录
                new AutoLoginDialog(this.activity, bean, new AutoLoginDialog.AutoLoginErrorListener() {
                    // Only error code -1 falls back to the container with type 4; other codes open
                    // no container here.
                    @Override
                    public void onError(int errorCode, String msg) {
                        //自动登录失败，启动登录容器
                        if (-1 == errorCode) {
                            startLoginContainer(4);
                        }
                    }
                }).show();
            }

        } else {
            // Without auto login, the container always opens with type 4.
            startLoginContainer(4);
        }
    }

    /**
     * 默认方式注销
     */
    public void logout(Activity activity) {
        if (activity == null) {
            return;
        }
        logoutWithState(activity, 1);
    }

    /**
     * 退出登录
     */
    public void logoutWithState(Activity activity, int state) {
        if (activity == null) {
            return;
        }
        UserExtraData  extraData = EdfSDKManager.getInstance().getData();
        // Extra data is resubmitted with type 4 only when data exists and its type is not already
        // 4, so a second logout does not submit it again.
        if (extraData!=null && extraData.getType() != 4) {
            extraData.setType(4);
            EdfSDKManager.getInstance().submitExtraData(activity, extraData);
        }
        try {
            AntiAddictionManager.getInstance().clear(activity);
            GameConfig.autoLogin = false;
            GameConfig.clear();
            // The state goes into the JSON sent to the game, e.g. logout passes 1, giving
            // {"msg":"…","state":1}; the floating ball and real-name callback are reset inside
            // this block, so only when a logout callback is set.
            if (logoutCallback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msg", GetResUtils.getString(activity, "login_logout_success"));
                jsonObject.put("state", state);
                logoutCallback.onSuccess(jsonObject.toString());
                ConstantUtils.isInitFloating = false;
                FloatBall.getInstance(activity).dismiss();
                AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
            }
        } catch (Exception e) {
            if (logoutCallback != null) {
                logoutCallback.onFailure(-1,
                        GetResUtils.getString(activity, "login_logout_fail"));
            }
        }
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState(Activity activity) {
        if (activity == null) {
            return;
        }
        // Same cleanup as logoutWithState, but with no extra-data submission and no logout
        // callback, and the floating ball is always dismissed.
        AntiAddictionManager.getInstance().clear(activity);
        GameConfig.autoLogin = false;
        GameConfig.clear();
        ConstantUtils.isInitFloating = false;
        FloatBall.getInstance(activity).dismiss();
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
    }

    /**
     * 设置注销回调
     */
    public void setLogoutCallback(Context context, IGameCallBack<String> callback) {
        // Replaces any earlier logout callback; logoutWithState reads it on each call.
        logoutCallback = callback;
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(Activity context, final IGameCallBack<BindPhoneResult> bindCallback) {
        if (context == null) {
            return;
        }

        // The callback is stored before the checks so startBindPhone can report a launch failure
        // to it; the checks run in order (token, already bound, feature enabled) and each fails
        // with -1.
        this.bindPhoneCallback = bindCallback;
        if (TextUtils.isEmpty(GameConfig.userToken)) {
            bindCallback.onFailure(-1, "用户Token为空");
            return;
        }

        if (!TextUtils.isEmpty(GameConfig.boundPhone)) {
            bindCallback.onFailure(-1, "账号已经绑定了手机号");
            return;
        }

        if (!GameConfig.phoneBindEnabled){
            bindCallback.onFailure(-1, "绑定手机号功能未开启");
            return;
        }

        // 调用登录容器启动绑定页面
        startBindPhone(context);

    }

    /**
     * 启动绑定手机号页面
     */
    public void startBindPhone(Context context) {
        JSONObject bindPhoneJson;
        try {
            bindPhoneJson = new JSONObject();
            // The container opens with loginType 1, and "bindPhone" carries {"type":14}.
            // GameConfig.mainLoginType is set to "BINDPHONE" before the activity starts.
            bindPhoneJson.put("type", 14);
            GameConfig.mainLoginType = "BINDPHONE";
            Intent intent = new Intent(context, LoginContainerActivity.class);
            intent.putExtra("loginType", 1);
            intent.putExtra("bindPhone", bindPhoneJson.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Launch errors go to whichever bind callback bindPhone stored last, if any.
            if (bindPhoneCallback != null) {
                bindPhoneCallback.onFailure(-1, "绑定手机号页面打开失败");
            }
        }
    }

    /**
     * 通过loginType启动登录容器
     */
    private void startLoginContainer(final int loginType) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginContainerActivity.class);
        intent.putExtra("loginType", loginType);
        this.activity.startActivity(intent);
    }



    public IGameCallBack<LoginResult> getLoginCallback() {
        return loginCallback;
    }

    public IGameCallBack<BindPhoneResult> getBindPhoneCallback() {
        return bindPhoneCallback;
    }

    /**
     * 手机绑定监听
     */
    public void setPhoneBoundListener(OnPhoneBoundListener listener) {
        // Single slot: a new listener replaces the previous one.
        this.listener = listener;
    }

    public OnPhoneBoundListener getPhoneBoundListener() {
        return listener;
    }

    /**
     * 清除手机绑定监听
     */
    public void clearPhoneBoundListener() {
        this.listener = null;
    }

    /**
     * 手机绑定监听
     */
    public interface OnPhoneBoundListener {
        /**
         * 完成手机绑定
         */
        void onPhoneBound();

        /**
         * 关闭绑定页
         */
        void onCancel();
    }
}
