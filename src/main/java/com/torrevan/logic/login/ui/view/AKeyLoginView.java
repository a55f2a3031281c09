/*
 * Runs the one-key phone-number login through the gateway auth SDK's PhoneNumberAuthHelper, as one
 * shared instance. initAliLogin stores the activity in a static field, builds the helper around
 * mTokenResultListener, checks that the environment can use it, and registers the custom title and
 * other-login layouts and the dialog style. When an AliLoginView is attached it calls
 * showAKeyLogin, which asks for a token. The listener either logs in through LoginApiHelper or
 * falls back through initFailed. isInitSuccess is shared by init, resetInitSuccess and both
 * listener callbacks. Every navigation method closes the auth page first and then hands the step
 * to the current AliLoginView.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.logic.login.thirdparty.ActivityResultRouter;
import com.torrevan.logic.login.ui.dialog.QuestionDialog;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.EventReporter;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.mobile.auth.gatewayauth.ActivityResultListener;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONException;

public class AKeyLoginView {
    /**
     * The activity passed to initAliLogin. It is read by the token listener, event reporting,
     * goLogin and exitAKeyLogin, so those only work after initAliLogin has run.
     */
    private static Activity mContext;
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private String mTokenStr;
    /**
     * Set to true only when a token callback carries code 600001, and cleared whenever
     * quiteAkeyLoginPage runs.
     */
    public boolean isAkeyLoginShow = false;
    private AliLoginView aliLoginView;
    /**
     * Starts as the result of checkEnvAvailable. resetInitSuccess and every onTokenSuccess force
     * it to true, and onTokenFailed forces it to false.
     */
    private boolean isInitSuccess = false;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation runs only once, so every caller gets the same object.
     */
    private static class SingletonHolder {
        private static AKeyLoginView instance;

        static {
            try {
                instance = new AKeyLoginView();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private AKeyLoginView() throws JSONException {
    }

    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    public static AKeyLoginView getInstance() {
        return SingletonHolder.instance;
    }

    public boolean initAliLogin(Activity activity) {
        mContext = activity;
        // mTokenResultListener is a field initialiser, so it already exists by the time this
        // constructor-time value is handed to the helper. Every token result for this helper
        // arrives there.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mTokenResultListener);
        mAlicomAuthHelper.getReporter().setLoggerEnable(DebugHelper.getInstance().isDebugOn());
        mAlicomAuthHelper.setAuthSDKInfo(GameConfig.authSdkInfo);
        // The environment check decides whether showAKeyLogin requests a token or goes straight to
        // the fallback.
        this.isInitSuccess = mAlicomAuthHelper.checkEnvAvailable();
        // The page UI is configured here, before any token request, so the custom layouts are in
        // place when the SDK builds the page.
        configLoginTokenPortDialog(activity);
        return isInitSuccess();
    }

    /**
     * When the environment check failed, the caller is routed to login type 1 and no token is
     * requested.
     */
    public void showAKeyLogin(Context context, AliLoginView aliLoginView) throws JSONException {
        // Stored before the token request, because setTitleBarView calls
        // aliLoginView.canBackToOthers() when the SDK creates the title view.
        this.aliLoginView = aliLoginView;
        if (!isInitSuccess) {
            this.initFailed();
            return;
        }

        // If initAliLogin never ran, the helper is null and nothing is requested. resetInitSuccess
        // would already have set the flag to true, so initFailed is not called either.
        if (null != mAlicomAuthHelper) {
            // The outcome arrives asynchronously in mTokenResultListener, not as a return value.
            mAlicomAuthHelper.getLoginToken(context, 5000);
            // Activity results from the auth page are forwarded to the QQ login's ActivityResultRouter.
            mAlicomAuthHelper.setActivityResultListener(new ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.e("EDF-AKeyLoginView", " code : " + requestCode + ", i1 : " + resultCode);
                    ActivityResultRouter.getInstance().onActivityResult(requestCode, resultCode, data);
                }
            });
        }
    }

    /**
     * Called from each AliLoginView constructor, so a new view gives the one-key path another
     * attempt even after an earlier failure. The token callbacks then set the real state.
     */
    public void resetInitSuccess() {
        if (!isInitSuccess) isInitSuccess = true;
    }

    /**
     * 关闭授权页
     */
    public void quiteAkeyLoginPage() {
        // The flag is cleared even when the helper is null.
        isAkeyLoginShow = false;
        if (mAlicomAuthHelper != null) {
            mAlicomAuthHelper.quitLoginPage();
        }
    }

    /**
     * Reached from the title bar's close button. It closes the page, lets AliLoginView finish the
     * login flow, and then reports failure -1 with the localised "login_failure" text to the login
     * callback. The report only happens if both a callback and the activity exist.
     */
    public void exitAKeyLogin() {
        this.quiteAkeyLoginPage();
        if (this.aliLoginView != null) {
            this.aliLoginView.exitAKeyLogin();
        }
        if (LoginManager.getInstance().getLoginCallback() != null && mContext != null) {
            LoginManager.getInstance().getLoginCallback().onFailure(-1, GetResUtils.getString(mContext, "login_failure"));
        }
    }

    /**
     * Reached from the title bar's back image, which is only visible when the navigator has an
     * earlier login type.
     */
    public void backToOthers() throws JSONException {
        this.quiteAkeyLoginPage();
        if (this.aliLoginView != null) {
            this.aliLoginView.backToOthers();
        }
    }

    /**
     * Used both when the environment check failed in showAKeyLogin and when a token request fails
     * while the flag is still true.
     */
    public void initFailed() throws JSONException {
        this.quiteAkeyLoginPage();
        if (this.aliLoginView != null) {
            this.aliLoginView.initFailed();
        }
    }

    /**
     * 进入其他登录页
     */
    public void launchOther() throws JSONException {
        this.quiteAkeyLoginPage();
        if (this.aliLoginView != null) {
            aliLoginView.dispatchLoginStep(1, null);
        }
    }

    /**
     * 初始化闪验监听
     */
    private TokenResultListener mTokenResultListener = new TokenResultListener() {
        // Every success payload is reported as an event first. A payload that fails to parse
        // leaves ret null, so neither code branch runs, but isInitSuccess is still set to true.
        @Override
        public void onTokenSuccess(String json) {
            EventReportBean reportBean = new EventReportBean();
            EventReportBean.PropertiesBean propertiesBean = new EventReportBean.PropertiesBean();
            reportBean.setEvent_name("AKeyLogin");
            reportBean.setType("onTokenSuccess：" + json);
            reportBean.setProperties(propertiesBean);
            EventReporter.reportEvent(mContext, reportBean);

            Log.e("AKeyLoginView", "onTokenSuccess");
            LogUtils.d("onTokenSuccess：" + json);
            TokenRet ret = null;
            try {
                ret = TokenRet.fromJson(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only code 600000 records the click point and goes on to log in with the token.
            if (ret != null && "600000".equals(ret.getCode())) {
                CommonUtils.doPointClickData(mContext, "EV-CK-LGFL-01", null, String.valueOf(GameConfig.userId));
                goLogin(ret);
            }

            if (ret != null && "600001".equals(ret.getCode())) {
                isAkeyLoginShow = true;
            }

            isInitSuccess = true;
        }

        @Override
        public void onTokenFailed(String json) {
            // The SDK's loading indicator is hidden before anything else runs.
            mAlicomAuthHelper.hideLoginLoading();
            LogUtils.d("onTokenFailed：" + json);
            // The fallback is dispatched only on the first failure. That failure sets the flag to
            // false, so a second failure callback does not navigate again until something sets the
            // flag back to true.
            if (isInitSuccess) {
                try {
                    initFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isInitSuccess = false;
        }
    };

    /**
     * Keeps the token in mTokenStr. Without a network connection it shows a toast and returns,
     * leaving the auth page open. Otherwise the token and the helper go to
     * LoginApiHelper.oneKeyLogin.
     */
    private void goLogin(TokenRet tokenRet) {
        mTokenStr = tokenRet.getToken();
        if (!AndroidSystemUtils.isNetworkConnected(mContext)) {
            ToastUtils.show(mContext, mContext.getString(GetResUtils.getStringId(mContext, "network_disconnect_tips")));
            return;
        }
        LoginApiHelper.oneKeyLogin(mContext, mTokenStr, mAlicomAuthHelper);
    }

    /**
     * 配置授权页面
     */
    private void configLoginTokenPortDialog(Context context) {
        // Both custom XML and custom view configs are removed first, so calling initAliLogin again
        // does not stack duplicate title or other-login layouts on the page. The two delegates
        // fill in their views when the SDK inflates them.
        if (mAlicomAuthHelper != null && context != null) {
            //移除所有自定义View
            mAlicomAuthHelper.removeAuthRegisterXmlConfig();
            mAlicomAuthHelper.removeAuthRegisterViewConfig();

            mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(GetResUtils.getLayoutId(context, "edf_login_title"), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            setTitleBarView(context, view);
                        }
                    })
                    .build());

            //自定义其他登录方式
            mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                    .setLayout(GetResUtils.getLayoutId(context, "edf_custom_port_select_other_login"), new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(View view) {
                            setOtherLoginView(context, view);
                        }
                    }).build());

            setDialogStyle(context);
        }
    }

    /**
     * 设置标题栏
     */
    private void setTitleBarView(Context context, View view) {
        // The back image is visible only when the navigator reports a previous login type.
        ImageView backImage = view.findViewById(GetResUtils.getId(context, "edf_login_title_back"));
        if (aliLoginView.canBackToOthers()) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            backImage.setVisibility(View.GONE);
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.reportClickEvent(mContext, 9, "BACK");
                try {
                    backToOthers();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        ImageView logoImage = view.findViewById(GetResUtils.getId(context, "edf_login_title_logo"));
        // INVISIBLE rather than GONE keeps the logo's space in the title layout when the logo is
        // turned off.
        if (GameConfig.showLogo) {
            logoImage.setVisibility(View.VISIBLE);
        } else {
            logoImage.setVisibility(View.INVISIBLE);
        }

        TextView titleName = view.findViewById(GetResUtils.getId(context, "edf_login_title_tv"));
        titleName.setText("一键登录");

        // The close button is hidden, but it still gets a listener that would report CLOSE and
        // call exitAKeyLogin if it were shown.
        view.findViewById(GetResUtils.getId(context, "edf_login_title_close")).setVisibility(View.GONE);
        view.findViewById(GetResUtils.getId(context, "edf_login_title_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.reportClickEvent(mContext, 9, "CLOSE");
                exitAKeyLogin();
            }
        });

        TextView questionTv = view.findViewById(GetResUtils.getId(context, "edf_login_title_question"));
        // The question entry appears only when GameConfig.questionContent is non-empty. Its dialog
        // is built on getActivity() rather than the context passed in.
        questionTv.setVisibility(TextUtils.isEmpty(GameConfig.questionContent) ? View.GONE : View.VISIBLE);
        questionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new QuestionDialog(getActivity(), GameConfig.questionContent).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses reflection on android.app.ActivityThread to read its internal mActivities map. It
     * returns the activity of the first record whose paused field is false, in the map's iteration
     * order. It returns null when no record is unpaused or when any of the caught reflection
     * exceptions occurs.
     */
    public static Activity getActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置其他方式登录
     */
    private void setOtherLoginView(Context context, View view) {
        // Tapping the other-login text closes the page, dispatches login type 1, and then records
        // click point EV-CK-LGFL-14.
        TextView otherTv = view.findViewById(GetResUtils.getId(context, "select_other_tv"));
        otherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    launchOther();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonUtils.doPointClickData(mContext, "EV-CK-LGFL-14", null, String.valueOf(GameConfig.userId));
            }
        });

        LinearLayout loginTypeLayout = view.findViewById(GetResUtils.getId(context, "select_other_tail_type"));
        //设置登录type
        LoginTypeBar.getInstance().addLoginButtonsWithSdkAccount(loginTypeLayout, SdkInitManager.loginMethods, true);
    }

    /**
     * 设置弹窗样式
     */
    private void setDialogStyle(Context context) {
        // Shows the auth page as a fixed 330 by 270 dialog, not a bottom sheet, with the status
        // and navigation bars hidden. The privacy checkbox is visible, starts in
        // GameConfig.privacyState, and links one policy to GameConfig.privacyAgreementUrl. The
        // logo size comes from 360 and 60 pixels converted with px2dp. The image, background and
        // animation arguments are resource names given as strings.
        mAlicomAuthHelper.setAuthPageUseDayLight(false);
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setPrivacyState(GameConfig.privacyState)
                .setAppPrivacyOne("《隐私政策》", GameConfig.privacyAgreementUrl)
                .setAppPrivacyColor(Color.GRAY, GetResUtils.getColor(context, "edf_color_yellow"))
                .setPrivacyOffsetY(180)
                .setCheckboxHidden(false)
                .setUncheckedImgPath("login_unchecked")
                .setCheckedImgPath("login_check")
                .setCheckBoxWidth(15)
                .setCheckBoxHeight(15)
                .setNavHidden(true)
                .setNavColor(0x00000000)
                .setStatusBarColor(0x00000000)  //设置状态栏颜色
                .setStatusBarHidden(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setWebNavColor(GetResUtils.getColor(context, "edf_color_yellow"))
                .setWebViewStatusBarColor(GetResUtils.getColor(context, "edf_color_yellow"))
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setLogBtnWidth(300)
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnBackgroundPath("edf_layout_background_yellow")
                .setNavReturnHidden(true)
                .setLogoOffsetY(10)
                .setLogoWidth(AndroidSystemUtils.px2dp(context, 360.0F))
                .setLogoHeight(AndroidSystemUtils.px2dp(context, 60.0F))
                .setLogBtnOffsetY(55)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setNumFieldOffsetY(25)
                .setSwitchOffsetY(115)
                .setSwitchAccTextSize(11)
                .setPageBackgroundPath("edf_account_background_white")
                .setNumberSize(18)
                .setLogBtnHeight(40)
                .setLogBtnTextSize(16)
                .setDialogWidth(330)
                .setDialogHeight(270)
                .setDialogBottom(false)
                .setScreenOrientation(3)
                .create());
    }

}
