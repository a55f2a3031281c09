/*
 * Wraps the game's login callback and runs a successful login through a fixed chain before the
 * game hears of it: the privacy agreement check, a phone binding step when enabled, then
 * finishLogin. finishLogin reports an ad event and then either returns success at once or hands
 * off to the anti-addiction manager, whose state code decides success or failure. The
 * login-in-progress flag on EdfSDKManager is cleared on the failure path and before results are
 * reported from finishLogin. After a success it also posts two background requests: one sets up
 * and shows the floating ball, and one may schedule a bulletin dialog. Much of the state it reads
 * and writes lives in static GameConfig fields.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.GsonBuilder;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.http.ApiPaths;
import com.torrevan.logic.http.CommonHttpApi;
import com.torrevan.logic.login.bean.request.PushMessageParamBean;
import com.torrevan.logic.login.bean.response.FloatInitBean;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.bean.response.PushMessageBean;
import com.torrevan.logic.login.ui.dialog.BulletinDialog;
import com.torrevan.logic.login.ui.dialog.BulletinDialog2;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.view.FloatBall;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.pay.PayFlowHelper;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.util.Constant;

import org.json.JSONException;

/**
 * 登录回调
 */
public class LoginCallback implements IGameCallBack<LoginResult> {
    /**
     * The game's own callback; it gets a result only at the end of the chain below, not the raw
     * login response.
     */
    private IGameCallBack<LoginResult> callback;
    /**
     * Activity used to host dialogs, read preferences and send requests; when it is null most
     * steps stop early.
     */
    private Activity activity;

    public LoginCallback(Activity activity, IGameCallBack<LoginResult> callback) {
        this.activity = activity;
        this.callback = callback;
    }



    @Override
    public void onSuccess(LoginResult result) {
        // Only a non-null result with both activity and callback set enters the agreement chain;
        // otherwise the in-progress flag is cleared and nothing is forwarded to the game.
        if (result != null && activity != null && callback != null) {
            checkAgreement(result, callback);
            return;
        }
        EdfSDKManager.getInstance().setLoginIng(false);
    }


    @Override
    public void onFailure(int code, String msg) {
        // The in-progress flag is cleared even when there is no callback to notify.
        EdfSDKManager.getInstance().setLoginIng(false);
        if (callback == null) {
            return;
        }
        callback.onFailure(code, msg);
    }

    /**
     * 检测运营协议
     */
    private void checkAgreement(LoginResult loginResult, final IGameCallBack<LoginResult> callback) {
        LogUtils.i("EDF_SDK", "POST isFirstOpenAgreement：" + GameConfig.firstOpenAgreement);
        // On the first agreement the privacy consent is recorded directly and the agreement step
        // is skipped. Clearing the flag sends every later login through showAgreementCheck.
        if (GameConfig.firstOpenAgreement) { //首次打开隐私政策
            // Records consent with value 1 through LoginApiHelper, the same value the
            // accepted-dialog branch uses.
            LoginApiHelper.updateAgreePrivacy(activity, 1);
            GameConfig.firstOpenAgreement = false;
            checkPhoneBinding(loginResult, callback); //首次隐私政策 不显示实名认证
            return;
        }
        // The agreement check reports through the privacy listener. Passing true continues to
        // phone binding, and false leaves the user at an exit dialog with no game callback.
        showAgreementCheck(loginResult.userId, GameConfig.forceAgreementAlert, new PrivacyDialog.PrivacyResultListener() {
            @Override
            public void onResult(boolean isAgreePrivacy) {
                if (isAgreePrivacy) {
                    //同意隐私政策
                    LoginApiHelper.updateAgreePrivacy(activity, 1);
                    checkPhoneBinding(loginResult, callback);
                } else {
                    // 拒绝隐私政策，显示退出弹窗
                    if (activity == null) {
                        return;
                    }
                    new ExitDialog(activity).show();
                }
            }
        });
    }

    /**
     * <p>判断是否需要同意协议，如果需要则显示，否则直接回调同意结果</p>
     *
     * @param userId              用户id
     * @param forceAgreement      是否强制弹出协议
     * @param privacyResultListener 隐私政策同意接口
     */
    private void showAgreementCheck(long userId, boolean forceAgreement, PrivacyDialog.PrivacyResultListener privacyResultListener) {
        // Consent counts as given without a dialog when forcing is off, the user already agreed,
        // or there is no activity to host the dialog; in that case the listener runs at once on
        // the calling thread.
        if (!forceAgreement || GameConfig.agreeAgreement || activity == null) {
            privacyResultListener.onResult(true);
        } else {
            // Otherwise the dialog calls the listener later with the user's choice.
            new PrivacyDialog(activity, userId, privacyResultListener).show();
        }
    }

    /**
     * 检测手机绑定
     */
    private void checkPhoneBinding(LoginResult loginResult, final IGameCallBack<LoginResult> callback) {
        // Without an activity the chain stops here and the game callback is not called.
        if (this.activity == null) {
            return;
        }
        // When phone binding is disabled, the login UI is closed and the login finishes straight
        // away.
        if (!GameConfig.phoneBindEnabled) {
            LoginViewNavigator.getInstance().finishLogin();
            finishLogin(this.activity, loginResult, callback);
            return;
        }
        String mobile = loginResult.getMobile();
        if (GameConfig.phoneBindEnabled && TextUtils.isEmpty(mobile)) {
            // The listener is stored on the LoginManager singleton so the binding page can report
            // back; both outcomes clear it, so a later binding does not reach this login's
            // callback.
            LoginManager.getInstance().setPhoneBoundListener(new LoginManager.OnPhoneBoundListener() {
                @Override
                public void onPhoneBound() {
                    finishLogin(activity, loginResult, callback);
                    LoginManager.getInstance().clearPhoneBoundListener();
                }

                @Override
                public void onCancel() {
                    LoginManager.getInstance().clearPhoneBoundListener();
                    // Cancelling the binding goes through this class's onFailure, which clears the
                    // in-progress flag and reports code -1 with a localized cancel message.
                    onFailure(-1, GetResUtils.getString(activity, "login_failurelogin_cancel"));
                }
            });
            // Opens the login container in binding mode; unlike the other branches, the login UI
            // is not closed here before waiting.
            LoginManager.getInstance().startBindPhone(this.activity);

        } else {
            LoginViewNavigator.getInstance().finishLogin();
            finishLogin(this.activity, loginResult, callback);
        }

    }

    /**
     * 请求图标配置
     */
    private static void requestFloatingBubble(final Activity activity) {
        // Posts an empty base request to the floating bubble path with the user token attached.
        MRequestBase baseBean = new MRequestBase();
        // 不转义
        String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(baseBean);
        CommonHttpApi.getInstance().postWithToken(activity, ApiPaths.FLOATING_BUBBLE_PATH, jsonString, new GsonCallback<ResultBean<FloatInitBean>>() {

            @Override
            public void onFailure(ResultBean<FloatInitBean> result) throws JSONException {
                handleFloatingBubbleFailure(result);
            }

            @Override
            public void onFinish(ResultBean<FloatInitBean> result) throws JSONException {
                handleFloatingBubbleSuccess(result);
            }

            // Marks floating init as done and copies the id, colors and label text into GameConfig
            // when data is present; the ball is shown either way, so with null data it uses
            // whatever GameConfig already held.
            public void handleFloatingBubbleSuccess(ResultBean<FloatInitBean> result) throws JSONException {
                ConstantUtils.isInitFloating = true;
                FloatInitBean bean = result.getData();
                if (bean != null) {
                    GameConfig.floatClickKey = bean.getId();
                    GameConfig.floatLabelBgColor = bean.getColor();
                    GameConfig.floatLabelTextColor = bean.getTextColor();
                    GameConfig.floatLabelText = bean.getName();
                }
                FloatBall.getInstance(activity).show(activity);
            }

            public void handleFloatingBubbleFailure(ResultBean<FloatInitBean> result) throws JSONException {
                // A failed request still marks floating init as done, but the ball is not shown.
                ConstantUtils.isInitFloating = true;
            }
        });
    }

    /**
     * 请求推送信息
     */
    private static void requestPushMessage(final Activity activity) {
        // Asks for a NOTICE push for the current user id, with the loading option flag set to
        // true.
        PushMessageParamBean bean = new PushMessageParamBean();
        bean.setPushTypeEnum("NOTICE");
        bean.setUserId(GameConfig.userId);
        // 不转义
        String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(bean);

        CommonHttpApi.getInstance().postWithLoadingOption(activity, ApiPaths.PUSH_MESSAGE_INFO_PATH, jsonString, true, new GsonCallback<ResultBean<PushMessageBean>>() {
            @Override
            public void onFailure(ResultBean<PushMessageBean> result) throws JSONException {
                handlePushMessageFailure(result);
            }

            @Override
            public void onFinish(ResultBean<PushMessageBean> result) throws JSONException {
                handlePushMessage(result);
            }

            public void handlePushMessage(ResultBean<PushMessageBean> result) throws JSONException {
                // A missing result, data, contentInfo or ruleInfo ends handling without a dialog;
                // imageInfo may be null and only picks the dialog type.
                if (result == null) {
                    return;
                }
                PushMessageBean bean = result.getData();
                if (bean == null) {
                    return;
                }
                int id = bean.getId();
                PushMessageBean.ContentInfoBean contentInfo = bean.getContentInfo();
                if (contentInfo == null) {
                    return;
                }

                PushMessageBean.ContentInfoBean.RuleInfoBean ruleInfo = contentInfo.getRuleInfo();
                PushMessageBean.ContentInfoBean.ImageInfoBean imageInfo = contentInfo.getImageInfo();
                if (ruleInfo == null) {
                    return;
                }
                final String noticeUrl = contentInfo.getNoticeUrl();
                int delayedTime = ruleInfo.getDelayedTime();
                int totalCount = ruleInfo.getTotalCount();
                // The show count is kept per push id and token in the bulletin preferences, so id
                // 12 with token abc uses the key 12abc; it sits in a one-element array so the
                // delayed runnable can update it.
                final long[] number = {SharedPreferencesUtils.getLongValueFormXML(activity, "bulletin", id + GameConfig.userToken)};
                System.out.println("initPushMessage----------------------number[0]:" + number[0] + "----------totalCount:" + totalCount + "------delayedTime:" + delayedTime);
                // The bulletin is scheduled only while the stored count is below totalCount; with
                // totalCount 3 it can be shown at most three times for that key.
                if (number[0] < totalCount) {
                    // The Handler is bound to the thread running this callback, and the delay is
                    // in minutes: delayedTime 5 gives 5 * 1000 * 60 = 300,000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // When it runs, the bulletin is shown only if more than 86,400,000 ms
                            // (24 hours) have passed since the showTime value stored in the
                            // bulletin preferences.
                            long lastTime = SharedPreferencesUtils.getLongValueFormXML(activity, "bulletin", "showTime");
                            System.out.println("initPushMessage----------------------time:" + System.currentTimeMillis() + "----------lastTime:" + lastTime);
                            if (System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000) {
                                number[0] += 1;
                                // 判断有图片则展示图片
                                if (imageInfo != null && !TextUtils.isEmpty(imageInfo.getImage())) {
                                    BulletinDialog2 bd2 = new BulletinDialog2(activity);
                                    bd2.showImage(imageInfo, contentInfo.getValidCloseStatus());
                                } else {
                                    BulletinDialog bd = new BulletinDialog(activity);
                                    bd.loadUrl(noticeUrl);
                                }
                                System.out.println("initPushMessage----------------------number[0]:" + number[0]);

                                // The incremented count is saved only after a dialog was shown.
                                SharedPreferencesUtils.saveValueToXML(activity, "bulletin", id + GameConfig.userToken, number[0]);
                            }
                        }
                    }, delayedTime * 1000 * 60);
                }
            }

            public void handlePushMessageFailure(ResultBean<PushMessageBean> result) throws JSONException {
                // 请求推送信息，不处理
            }
        });

    }

    /**
     * Ends the chain: passes the token to the anti-addiction manager, reports an ad event, then
     * either reports success at once or waits for the anti-addiction state.
     */
    private void finishLogin(Context context, final LoginResult loginResult, final IGameCallBack<LoginResult> callback) {
        if (this.activity == null) {
            return;
        }
        if (GameConfig.userToken != null) {
            AntiAddictionManager.getInstance().updateUserToken(GameConfig.userToken);
        }
        PayFlowHelper.queryAndReportAd(context);
        if (!Constant.NEEDLOGINAUTH) { //不开启认证，则直接回调登录结果
            requestFloatingBubble(this.activity);
            requestPushMessage(this.activity);
            EdfSDKManager.getInstance().setLoginIng(false);
            callback.onSuccess(loginResult);
            return;
        }
        // 防沉迷监听
        AntiAddictionManager.getInstance().setAntiCallBack(new AntiAddictionManager.AntiCallBack() {
            @Override
            public void state(int state, String msg) {
                // 设置当前登录状态
                EdfSDKManager.getInstance().setLoginIng(false);
                // Maps the anti-addiction state to an outcome: 200 is success and also stores
                // userId in the info preferences; 201–204 and 206 log out and forward the code
                // (204 with an empty message); 205 and 208 only log out; 207 clears state, reports
                // failure and starts a new login; 2209 is reported as 30001; any other state only
                // clears the flag.
                switch (state) {
                    case 200:
                        requestFloatingBubble(activity);
                        requestPushMessage(activity);
                        SharedPreferencesUtils.saveValueToXML(context, "info", "userId", loginResult.userId);
                        callback.onSuccess(loginResult);
                        break;
                    case 201:
                        logout(activity);
                        callback.onFailure(201, msg);
                        break;
                    case 202:
                        logout(activity);
                        callback.onFailure(202, msg);
                        break;
                    case 203:
                        logout(activity);
                        callback.onFailure(203, msg);
                        break;
                    case 204:
                        logout(activity);
                        callback.onFailure(204, "");
                        break;
                    case 205:
                        logout(activity);
                        break;
                    case 206: //令牌失效
                        logout(activity);
                        callback.onFailure(206, msg);
                        break;
                    case 207:
                        AntiAddictionManager.getInstance().clear(activity);
                        GameConfig.autoLogin = false;
                        GameConfig.clear();
                        callback.onFailure(207, msg);
                        // The new login wraps the same game callback in a fresh LoginCallback, so
                        // the game can see this 207 failure followed by a later result.
                        LoginManager.getInstance().login(activity, callback);
                        break;
                    case 208:
                        LoginManager.getInstance().logout(activity);
                        break;
                    case 2209:
                        callback.onFailure(30001, msg);
                        break;
                }
            }
        });
        // 设置当前登录状态
        EdfSDKManager.getInstance().setLoginIng(false);

        // If the token or realNameInfo is null, antiStart is not called, so the listener above never
        // fires and the game gets no result from this path.
        if (GameConfig.userToken != null && GameConfig.realNameInfo != null) {
            // realNameInfo is serialized to JSON without HTML escaping and passed to antiStart as
            // the extra info.
            String extraInfo = new GsonBuilder().disableHtmlEscaping().create().toJson(GameConfig.realNameInfo);

            AntiAddictionManager.getInstance().antiStart(this.activity,
                    GameConfig.userToken,
                    String.valueOf(loginResult.userId),
                    extraInfo,
                    GameConfig.customerServiceUrl,
                    GameConfig.gameConventionUrl,
                    GameConfig.childRuleUrl,
                    GameConfig.privacyAgreementUrl,
                    GameConfig.userAgreementUrl,
                    GameConfig.boundPhone,
                    GameConfig.showLogo,
                    GameConfig.openOnline);
        }
    }

    private void logout(Activity activity) {
        LoginManager.getInstance().logout(activity);
    }

}
