/*
 * Hosts the SDK login screen. It is a full-screen activity whose title bar, login-type bar and
 * privacy footer surround a container that LoginViewNavigator fills with the current login page.
 * onCreate registers the activity with ScreenUtils and the navigator, passes the launch intent to
 * both third-party intent handlers and binds the views. It then either picks the page from the
 * "loginType" and "bindPhone" extras or, for a class whose name contains WXEntryActivity, reloads
 * the navigator's current page. Clicks are reported through LoginHelper and routed to the
 * navigator or to LoginManager callbacks, and WeChat and Douyin authorization responses are turned
 * into LoginApiHelper requests or error tips. Most decisions read or write static GameConfig
 * fields shared with the rest of the SDK.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.ErrorCode;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.thirdparty.LoginIntentHandler;
import com.torrevan.logic.login.ui.dialog.QuestionDialog;
import com.torrevan.logic.login.ui.view.LoginTypeBar;
import com.torrevan.logic.login.ui.view.LoginViewNavigator;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.ScreenUtils;
import com.torrevan.logic.util.StoragePermissionManager;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.point.utils.GUtils;
import com.torrevan.plugin.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, checkbox, WeChat and Douyin event handler, so this one instance is handed
 * to the intent handlers as the target for third-party responses.
 */
public class LoginContainerActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IApiEventHandler,
        IWXAPIEventHandler {

    /**
     * Host view for the navigator's pages, found by the same resource name as the layout and
     * exposed through getContainerLayout.
     */
    LinearLayout containerLayout;
    ImageView backButton, closeButton, logoImage;
    TextView titleText, questionText, userPrivacyText, privacyPolicyText,sdkVersionText;
    LinearLayout baseLayout, typeLayout, privacyLayout;
    RelativeLayout titleLayout;
    CheckBox privacyCheckBox;
    /**
     * Mirrors the checkbox through onCheckedChanged and is read by isUserTermsChecked; it is not
     * set directly from config.
     */
    boolean privacyChecked;

    /**
     * Time of the last accepted close click; a second close within 1000 ms of it is dropped.
     */
    private long lastCloseTime;

    /**
     * Counts taps on the privacy text with no time limit; the fourth tap shows the OAID toast and
     * starts the count again.
     */
    private int tapCount = 0; // 点击次数
    private long tapInterval = 500; // 每次点击的最大间隔时间（毫秒）
    /**
     * Holds the number of taps that followed the previous one within tapInterval, so the first tap
     * of a burst leaves it at 0 and six quick taps leave it at 5.
     */
    private int tapStreak = 0;  // 用来记录连续点击的次数
    private long lastTapTime = 0; // 上次点击的时间戳

    /**
     * Base URL handed with the auth code to LoginApiHelper; it ends at an open appid parameter.
     */
    private static final String WX_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and fullscreen flags are set before super.onCreate and setContentView, because
        // requestWindowFeature must be called before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Makes the navigation bar fully transparent on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(Color.parseColor("#00000000"));
        // On API 28 and later the window lays out into short-edge display cutouts, so the login UI
        // covers the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Every creation of this screen clears EdfSDKManager's login-in-progress flag.
        EdfSDKManager.getInstance().setLoginIng(false);
        // Runs only on API 26 and before super.onCreate, so that Android 8.0 does not reject a
        // translucent activity that requests a fixed orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentWindow()) {
            fixScreenOrientation(this); // Oreo上透明主题的Activity取消固定方向
        }
        super.onCreate(savedInstanceState);
        // Registers the activity in the stack that ScreenUtils.finishStackActivities later closes
        // on third-party failures.
        ScreenUtils.addActivity(this);

        // Both handlers see the launch intent before any view exists; third-party results carried
        // in it come back through this activity's handler methods.
        LoginIntentHandler.getInstance().handleIntent(this, getIntent(), this);
        com.torrevan.logic.login.thirdparty.LoginSdkRouter.getInstance().handleIntent(this, getIntent(), this);
        setContentView(GetResUtils.getLayoutId(this, "edf_login_container"));
        containerLayout = findViewById(GetResUtils.getId(this, "edf_login_container"));

        // Must run before closeButton is used below and before the navigator puts a page into the
        // container.
        bindViews();
        closeButton.setVisibility(View.VISIBLE);
        LoginViewNavigator.getInstance().setContainerActivity(this);
        Logger.e("EDF_", "ActivityName==" + this.getClass().getName());
        // A class whose name contains WXEntryActivity skips the extras and only reloads the
        // navigator's current page.
        if (!this.getClass().getName().contains("WXEntryActivity")) {
            // The default type is 1. Type 4 shows the recent-login page, so mainLoginType becomes
            // HISTORY and the title is refreshed to match.
            int loginType = getIntent().getIntExtra("loginType", 1);
            if (loginType == 4) {
                GameConfig.mainLoginType = "HISTORY";//展示最近登录页面
                updateTitleText();
            }

            // A non-empty bindPhone extra is JSON for the phone-binding page; it hides the type
            // bar and becomes the page params.
            String bindPhone = getIntent().getStringExtra("bindPhone");
            if (!TextUtils.isEmpty(bindPhone)) {
                setFastLoginVisibility(View.GONE);//不需要登录类型图
            }

            // 恢复时使用当前登录类型
            if (savedInstanceState != null) {
                // After recreation the navigator's own current type replaces the intent extra, so
                // the user returns to the page they were on.
                loginType = LoginViewNavigator.getInstance().getCurrentLoginType();
            }
            // For type 9 the base layout is hidden but keeps its space (INVISIBLE, not GONE).
            if (9 == loginType)
                setBottomButtonVisibility(View.INVISIBLE);  //隐藏基础布局

            Logger.e("EDF_", "ActivityName== Global.mainLoginType" + GameConfig.mainLoginType);

            // If bindPhone is not valid JSON, the exception skips showLoginType and no page is
            // shown.
            try {
                JSONObject params = new JSONObject();
                if (!TextUtils.isEmpty(bindPhone))
                    params = new JSONObject(bindPhone);//绑定手机号

                LoginViewNavigator.getInstance().showLoginType(loginType, params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                LoginViewNavigator.getInstance().reloadCurrentLoginType();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        GUtils.setWebViewUA(this);//初始化WebView UA
    }

    /**
     * Reads Activity's private mActivityInfo by reflection and sets screenOrientation to -1
     * (unspecified). Any failure is swallowed and the orientation stays as declared.
     */
    private static void fixScreenOrientation(Activity activity){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = -1;
        } catch (Exception e) {
        }
    }


    /**
     * Only request code 2 gets extra handling: the quick-register view is refreshed and the
     * storage permission dialog is dismissed, whatever the grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            LoginViewNavigator.getInstance().refreshQuickRegView();
            StoragePermissionManager.getInstance().dismissDialog();
        }
    }

    //判断当前Window是否是透明的
    private boolean isTranslucentWindow() {
        boolean isTranslucent = false;
        try {
            Class<?> stylableCls = Class.forName("com.android.internal.R$styleable");
            Field windowField = stylableCls.getField("Window");
            int[] windowAttrs = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(windowAttrs);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
        }
        return isTranslucent;
    }

    /**
     * Resolves every view by resource name through GetResUtils and wires the title and footer
     * listeners to this activity.
     */
    private void bindViews() {
        baseLayout = findViewById(GetResUtils.getId(this, "edf_login_base_ll"));
        titleLayout = findViewById(GetResUtils.getId(this, "edf_login_title"));
        backButton = findViewById(GetResUtils.getId(this, "edf_login_title_back"));
        closeButton = findViewById(GetResUtils.getId(this, "edf_login_title_close"));
        questionText = findViewById(GetResUtils.getId(this, "edf_login_title_question"));
        titleText = findViewById(GetResUtils.getId(this, "edf_login_title_tv"));
        logoImage = findViewById(GetResUtils.getId(this, "edf_login_title_logo"));
        typeLayout = findViewById(GetResUtils.getId(this, "edf_login_tail_type"));
        privacyLayout = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy"));
        privacyCheckBox = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_check"));
        TextView privacyContentText = findViewById(GetResUtils.getId(this, "edf_login_tail_content"));
        userPrivacyText = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_user"));
        privacyPolicyText = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_privacy"));
        privacyCheckBox.setOnCheckedChangeListener(this);
        userPrivacyText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The question entry appears only when GameConfig.questionContent is non-empty, and its
        // dialog shows that same text.
        questionText.setVisibility(TextUtils.isEmpty(GameConfig.questionContent) ? View.GONE : View.VISIBLE);
        questionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDialog dialog = new QuestionDialog(LoginContainerActivity.this, GameConfig.questionContent);
                dialog.show();
            }
        });

        // When SDK init failed, setup stops after a toast. The OAID tap, login buttons,
        // refreshViews and sdkVersionText are then never set up, and sdkVersionText stays
        // unassigned.
        if(!SdkInitManager.initSucceeded){
             ToastUtils.show(LoginContainerActivity.this,GetResUtils.getString(LoginContainerActivity.this, "sdk_init_fail_tips"));
             return;
        }

        privacyContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCount++;
                // 如果点击次数超过3次，显示OAID
                if (tapCount > 3) {
                    // 提示并显示OAID
                    String oaid = !TextUtils.isEmpty(DeviceUtils.oaid) ? DeviceUtils.oaid : "获取oaid失败";
                    ToastUtils.show(LoginContainerActivity.this,oaid);
                    tapCount = 0; // 重置点击次数
                }
            }
        });


        // Repeats the type 4 check so that refreshViews below already titles the page "最近登录".
        int loginType = getIntent().getIntExtra("loginType", 1);
        if (loginType == 4) {
            GameConfig.mainLoginType = "HISTORY";//展示最近登录页面
        }
        // Fills typeLayout with buttons for the login methods that SdkInitManager holds.
        com.torrevan.logic.login.ui.view.LoginTypeBar.getInstance().addLoginButtons(typeLayout, SdkInitManager.loginMethods);
        refreshViews();


        sdkVersionText = findViewById(GetResUtils.getId(this, "edf_login_sdk_version"));

        sdkVersionText.setOnClickListener(this);

    }

    /**
     * Reapplies the display config; it is public so the title and footer can follow a config
     * change. The logo is only ever hidden here, never shown again.
     */
    public void refreshViews() {
        // 根据配置显示用户协议勾选框
        if (GameConfig.showPrivacyAgreement)
            setPrivacyVisibility(View.VISIBLE);
        else
            setPrivacyVisibility(View.GONE);

        if (!GameConfig.showLogo)
            logoImage.setVisibility(View.GONE);

        // CompoundButton notifies its listener only when the state actually changes, so
        // privacyChecked and the click report are updated only if the default differs from the
        // current state.
        privacyCheckBox.setChecked(GameConfig.privacyDefaultChecked);
        updateTitleText();
    }

    /**
     * Guards against titleText being unset. mainLoginType values not listed, such as BINDPHONE,
     * leave the previous title text in place.
     */
    public void updateTitleText() {
        if (titleText == null)
            return;

        titleText.setVisibility(View.VISIBLE);
        switch (GameConfig.mainLoginType) {
            case "MOBILE":
                titleText.setText("手机号登录");
                break;
            case "ONE_KEY":
                titleText.setText("一键登录");
                break;
            case "QUICK_REG":
                titleText.setText("快速注册");
                break;
            case "CUSTOMER":
                titleText.setText("账号登录");
                break;
            case "REGISTER":
                titleText.setText("账号注册");
                break;
            case "OTHER":
                titleText.setText("其他登录");
                break;
            case "HISTORY":
                titleText.setText("最近登录");
                break;

            default:
                break;
        }
    }

    public LinearLayout getContainerLayout() {
        return containerLayout;
    }

    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    // 展示或隐藏登录类型按钮
    public void setFastLoginVisibility(int visibility) {
        typeLayout.setVisibility(visibility);
    }

    /**
     * When the agreement is disabled in config, the footer stays GONE whatever the caller passes.
     */
    public void setPrivacyVisibility(int visibility) {
        if (GameConfig.showPrivacyAgreement)
            privacyLayout.setVisibility(visibility);
        else
            privacyLayout.setVisibility(View.GONE);
    }

    public void setBottomButtonVisibility(int visibility) {
        baseLayout.setVisibility(visibility);
    }

    public void setBackButtonVisibility(int visibility) {
        backButton.setVisibility(visibility);
    }

    /**
     * Showing the close button also hides the question entry; hiding the close button does not
     * bring it back.
     */
    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
        if (visibility == View.VISIBLE)
            questionText.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The BACK click is reported with the page type before navigation changes it.
            LoginHelper.reportClickEvent(LoginContainerActivity.this, LoginViewNavigator.getInstance().getCurrentLoginType(), "BACK");
            try {

                LogUtils.d("LoginContainerActivity (Global.getTopLoginType:" + LoginViewNavigator.getInstance().getCurrentLoginType() + "--Global.mustBindMobile:" + GameConfig.mustBindMobile);
                // 绑定页面
                if (LoginViewNavigator.getInstance().getCurrentLoginType() == 11) {
                    String phoneNum = getIntent().getStringExtra("bindPhone");
                    if (TextUtils.isEmpty(phoneNum)) {
                        LoginViewNavigator.getInstance().goBack();
                    } else {
                        LoginViewNavigator.getInstance().goBackWithData(phoneNum);
                    }
                } else if (GameConfig.mustBindMobile && GameConfig.hasHistoryAccount) {
                    finish();
                    LoginManager.getInstance().clearLoginState(this);
                    Intent loginIntent = new Intent(this, LoginContainerActivity.class);
                    loginIntent.putExtra("loginType", 4);

                    startActivity(loginIntent);
                } else {
                    LoginViewNavigator.getInstance().goBack();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LogUtils.d("LoginContainerActivity (Global.mainLoginType:" + GameConfig.mainLoginType);

            // A binding page maps back to MOBILE so the title and later logic treat it as phone
            // login; the type bar then shows only if there is an earlier page to return to.
            if (GameConfig.mainLoginType.equals("BINDPHONE")) {
                GameConfig.mainLoginType = "MOBILE";
            }
            com.torrevan.logic.login.ui.view.LoginTypeBar.getInstance().setButtonVisibility(LoginViewNavigator.getInstance().hasPreviousLoginType());
            updateTitleText();
            return;
        }

        if (v == closeButton) {
            //防止双击
            if (System.currentTimeMillis() - lastCloseTime <= 1000) {
                return;
            }
            lastCloseTime = System.currentTimeMillis();
            if (GameConfig.favorableFlag) {
                GameConfig.favorableFlag = false;
            }

            LoginHelper.reportClickEvent(LoginContainerActivity.this, LoginViewNavigator.getInstance().getCurrentLoginType(), "CLOSE");

            // Only one cancel path runs, in this order: the phone-bound listener's onCancel, then
            // a one-shot skip that consumes skipCancelCallback, then the login callback failing
            // with -1.
            if (LoginManager.getInstance().getPhoneBoundListener() != null) {
                LoginManager.getInstance().getPhoneBoundListener().onCancel();
            } else if (GameConfig.skipCancelCallback) {
                GameConfig.skipCancelCallback = false;
            } else if (LoginManager.getInstance().getLoginCallback() != null) {
                ToastUtils.show(this, "触发回调---------2");
                LoginManager.getInstance().getLoginCallback().onFailure(-1, GetResUtils.getString(this, "login_failurelogin_cancel"));
            }
            // Independent of the chain above, a pending bind-phone callback always gets failure
            // code -2.
            if (LoginManager.getInstance().getBindPhoneCallback() != null) {
                LoginManager.getInstance().getBindPhoneCallback().onFailure(-2, getString(GetResUtils.getStringId(this, "edf_exit_cancel")));
            }

            LoginViewNavigator.getInstance().finishLogin();//关闭SDK页面
            return;
        }

        if (v == userPrivacyText) {
            LoginHelper.reportClickEvent(LoginContainerActivity.this, LoginViewNavigator.getInstance().getCurrentLoginType(), "USERPRIVACY");
            // Both privacy links report the click and open their configured URL through the
            // navigator without leaving this activity.
            LoginViewNavigator.getInstance().openWebUrl(GameConfig.userAgreementUrl);

            return;
        }
        if (v == privacyPolicyText) {
            LoginHelper.reportClickEvent(LoginContainerActivity.this, LoginViewNavigator.getInstance().getCurrentLoginType(), "PRIVACYPOLICY");
            LoginViewNavigator.getInstance().openWebUrl(GameConfig.privacyAgreementUrl);

            return;
        }

        // SDK版本显示
        if (v == sdkVersionText){
            // Version-tap handling only runs when bindViews got past the init check, because
            // sdkVersionText is assigned only then.
            handleVersionTap();
        }

    }


    /**
     * Example with taps 300 ms apart: the first tap comes after a long gap and sets the streak to
     * 0, the sixth makes it 5 and shows the version text, and the eleventh makes it 10. At 10 or
     * more the debug panel opens only when ConstantUtils.isDebugPanel is set, which also resets
     * the streak. Any gap over 500 ms resets it to 0.
     */
    private void handleVersionTap() {
        long currentTime = System.currentTimeMillis();

        // 判断当前点击与上次点击的时间差
        if (currentTime - lastTapTime <= tapInterval) {
            tapStreak++;  // 如果间隔小于等于tapInterval，则增加连续点击次数
        } else {
            tapStreak = 0;//重置连续点击次数
        }

        lastTapTime = currentTime; // 更新上次点击的时间

        if (tapStreak == 5) {
            sdkVersionText.setText("v2.3.2");//显示当前版本
        }else if (tapStreak >= 10) {
            // 连续点击次数达到10次，触发调试面板
            if (ConstantUtils.isDebugPanel) {
                tapStreak = 0;  // 重置点击计数
                sdkVersionText.setText("");  // 清空文本
                Intent intent = new Intent(this, DebugPanelActivity.class);
                startActivity(intent);  // 启动调试面板
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change is stored and reported, including changes made by refreshViews setting the
        // default.
        privacyChecked = isChecked;
        LoginHelper.reportClickEvent(LoginContainerActivity.this,
                LoginViewNavigator.getInstance().getCurrentLoginType(), "CHECKBOXPRIVACY");
    }

    /**
     * A hidden agreement counts as accepted, so login pages are not blocked when config turns the
     * footer off.
     */
    public boolean isUserTermsChecked() {
        if (!GameConfig.showPrivacyAgreement)
            return true;

        return privacyChecked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("EDF", "Container Activity onActivityResult code = " + requestCode);

        // Request code 1 stops here; every other code goes to the third-party
        // ActivityResultRouter.
        if (1 != requestCode) {
            //第三方授权回调
            com.torrevan.logic.login.thirdparty.ActivityResultRouter.getInstance().onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the back button's bindPhone lookup, see
        // the new extras.
        setIntent(intent);
        LoginIntentHandler.getInstance().handleNewIntent(intent, this);
        // The new intent passes through the same two handlers as in onCreate, so third-party
        // results delivered to an already running activity reach the handler methods.
        com.torrevan.logic.login.thirdparty.LoginSdkRouter.getInstance().handleNewIntent(this, intent, this);//第三方回调
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils.d( "LoginContainerActivity finish");
    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d( "LoginContainerActivity  onReq =" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Points the navigator at the instance that received the response, so later page changes
        // act on this activity.
        LoginViewNavigator.getInstance().setContainerActivity(this);

        LogUtils.d( "baseResp==" + baseResp.errCode + "msg:" + baseResp.errStr);
        // Type 1 is the WeChat SendAuth command. An errCode other than 0 (including a user cancel)
        // closes every stacked SDK page, shows error 9004 and fails the login callback.
        if (1 == baseResp.getType()) {
            if (baseResp.errCode != 0) {
                //关闭所有SDK页面
                ScreenUtils.finishStackActivities();

                LoginTypeBar.getInstance().setButtonVisibility(false);

                ErrorTipsUtils.showErrorTips(this,
                        GetResUtils.getString(this, "third_party_custom_error"),
                        ErrorCode.THIRD_PARTY_CUSTOM_ERROR,
                        GetResUtils.getString(this, "login_third_party_failure"));
                LoginManager.getInstance().getLoginCallback().onFailure(-1, GetResUtils.getString(this, "login_third_party_failure"));
                return;
            }

            // Response types other than 1 are ignored.
            handleWechatResp(baseResp);
        }
    }


    /**
     * A SendAuth response with a non-empty code starts the token request; an empty code returns
     * silently. Any other response type closes the SDK pages and shows the WeChat failure tip
     * without calling the login callback.
     */
    private void handleWechatResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            String code = ((SendAuth.Resp) baseResp).code;
            if (TextUtils.isEmpty(code)) {
                return;
            }
            LoginApiHelper.requestWeChatAccessToken(this, code, WX_TOKEN_URL);
        } else {
            ScreenUtils.finishStackActivities();
            LoginTypeBar.getInstance().setButtonVisibility(false);
            ErrorTipsUtils.showErrorTips(this, GetResUtils.getString(this, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                    GetResUtils.getString(this, "login_wechat_fail"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so users leave only through the title bar's back and close
        // buttons.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // 屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity, including those through GetResUtils(this, ...),
        // goes through DevUtil's Resources.
        return DevUtil.getResources(this, super.getResources());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by DevUtil before the activity is attached, so getResources
        // and the layout use that context from the start.
        super.attachBaseContext(DevUtil.attachBaseContext(newBase));
    }


    @Override
    public void onReq(com.bytedance.sdk.open.aweme.common.model.BaseReq baseReq) {

    }

    /**
     * Type 2 is treated as an authorization response and cast. On success the auth code goes to
     * LoginApiHelper.douyinAuth; on failure the type bar is hidden and an error tip is shown, but
     * unlike the WeChat path no pages are closed and no login callback fires. Other types are
     * ignored.
     */
    @Override
    public void onResp(com.bytedance.sdk.open.aweme.common.model.BaseResp baseResp) {
        LogUtils.e( "抖音登录授权回调成功=======================");
        if (baseResp.getType() == 2) {
            Authorization.Response resp = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                LogUtils.e( "抖音登录授权回调成功：" + resp.authCode);
                LoginApiHelper.douyinAuth(this, resp.authCode);
            } else {
                LoginTypeBar.getInstance().setButtonVisibility(false);
                ErrorTipsUtils.showErrorTips(this, GetResUtils.getString(this, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                        GetResUtils.getString(this, "login_dou_yin_fail"));
            }
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        LoginTypeBar.getInstance().setButtonVisibility(false);
        ErrorTipsUtils.showErrorTips(this, GetResUtils.getString(this, "third_party_sdk_error"), ErrorCode.THIRD_PARTY_SDK_ERROR,
                GetResUtils.getString(this, "login_dou_yin_fail"));
    }
}
