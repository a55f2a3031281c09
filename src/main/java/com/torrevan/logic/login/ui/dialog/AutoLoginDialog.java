/*
 * Shows a full-screen "logging in as" dialog for a saved account and, after a two-second
 * countdown, either reports a missing token, warns about a missing network, or starts a token
 * login. The constructor sizes the window, initView copies the account fields, fills the label and
 * icon and starts the timer, and the timer's onFinish decides the outcome. Each outcome ends in
 * dismiss(): at once for the error and offline cases, or from the login callback's onComplete once
 * tokenLogin reports back.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.util.LoginApiHelper;

/**
 * <br>描述:自动登录界面
 */
public class AutoLoginDialog extends BaseDialog {
    private Activity activity;
    private TextView tipsView; // 提示文本
    private ImageView iconView; // 登录方式图标
    private CountDownTimer timer; // 计时器
    private String userName; // 用户名
    private String userToken; // 用户token
    private String userPassword; // 用户密码
    private int loginType; // 登录类型
    /**
     * When account is null the copied fields stay null, so onFinish takes the empty-token branch
     * and account is never dereferenced there.
     */
    private AccountBean account;
    private AutoLoginErrorListener errorListener; // 错误监听器

    /**
     * Window attributes are applied here, before the dialog is shown, so the first display already
     * uses the full-screen layout.
     */
    public AutoLoginDialog(Activity activity, AccountBean account, AutoLoginErrorListener listener) {
        super(activity, "LoginAutoLoginDialog");
        this.activity = activity;
        this.account = account;
        this.errorListener = listener;

        setLayoutByName("edf_login_auto_login", "edf_login_auto_login");

        // 设置窗口属性为全屏
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Top gravity with zero offsets, MATCH_PARENT in both dimensions and the decor padding
        // removed make the dialog cover the whole window edge to edge.
        lp.gravity = Gravity.TOP;
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

    }

    /**
     * Immersive mode is applied to the host activity, not to this dialog's own window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置沉浸模式
        AndroidSystemUtils.setImmersiveMode(activity);
    }

    @Override
    public void initView() {
        // Views are resolved by resource name at runtime rather than through generated R ids.
        tipsView = findViewById(GetResUtils.getId(activity, "login_auto_login_content"));
        iconView = findViewById(GetResUtils.getId(activity, "login_auto_img"));

        if (account != null) {
            userName = account.mUserName;
            userToken = account.mUserToken;
            userPassword = account.mUserPsd;
            loginType = account.mLoginType;

            setIconByLoginType(loginType);

            if (!TextUtils.isEmpty(userName)) {
                // Types 1 and 9 hide the middle of any 11-digit run, e.g. "12345678901" becomes
                // "123****8901". replaceAll changes every match, and names without such a run are
                // shown unchanged.
                if (loginType == 1 || loginType == 9) {
                    // 脱敏处理
                    String maskedUserName = userName.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    tipsView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), maskedUserName));
                } else {
                    tipsView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), userName));
                }
            } else {
                // With no user name, type 8 shows the "tourist" string followed by the last four
                // digits of the user id, e.g. id 100012345 gives the label plus "2345". Any other
                // type shows the label alone.
                if (loginType == 8) {
                    String touristUserId = String.valueOf(account.mUserId);
                    touristUserId = activity.getString(GetResUtils.getStringId(activity, "tourist")) + touristUserId.substring(touristUserId.length() - 4);
                    tipsView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), touristUserId));
                } else {
                    tipsView.setText(String.format(activity.getString(GetResUtils.getStringId(activity, "login_auto_login_tips")), activity.getString(GetResUtils.getStringId(activity, "tourist"))));
                }
            }
        }

        // 倒计时结束后执行自动登录
        timer = new CountDownTimer(2000, 1000) {
            // The tick interval has no visible effect; only the 2000 ms end of the countdown
            // matters.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Runs about two seconds after start. No token gives error code -1; no network gives a
            // toast. Both close the dialog at once, while the login path closes it only from the
            // callback.
            @Override
            public void onFinish() {
                // token为空则回调错误，否则在联网时用token登录
                if (TextUtils.isEmpty(userToken)) {
                    if (errorListener != null) {
                        // 当前userToken为空
                        errorListener.onError(-1, "token异常");
                    }

                    dismiss();
                } else {
                    // The offline check only happens when a token exists, so a tokenless account
                    // always gets the error callback even when offline.
                    if (!AndroidSystemUtils.isNetworkConnected(activity)) {
                        ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "network_disconnect_tips")));

                        dismiss();
                    } else {

                        // 调用token登录方法
                        LoginApiHelper.tokenLogin(activity, userToken, account.mUserName, account.mLoginType, new AutoLoginCallback() {
                            // Called by LoginApiHelper once token login ends. The login is sent
                            // with the account's raw user name and type, not the masked label
                            // text.
                            @Override
                            public void onComplete() {
                                if (timer != null) {
                                    timer.cancel();
                                }

                                dismiss();
                            }
                        });
                    }
                }
            }
        };
        // Started from initView, so the countdown begins as soon as the views are bound.
        timer.start();

    }

    @Override
    public void initData() {
    }

    /**
     * Passed to LoginApiHelper.tokenLogin; this dialog's implementation only cancels the timer and
     * dismisses.
     */
    public interface AutoLoginCallback {
        void onComplete();
    }

    /**
     * Receives -1 with the message "token异常" when the account has no token; that is the only call
     * made here.
     */
    public interface AutoLoginErrorListener {
        void onError(int code, String message);
    }

    /**
     * 根据登录类型设置对应的图标
     *
     * @param loginType 登录类型
     */
    private void setIconByLoginType(int loginType) {
        // Types 8 and 15 share the same icon. Any type without a case keeps whatever image the
        // layout sets.
        switch (loginType) {
            case 1: // 手机号登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_phone_number"));
                break;
            case 2: // 密码登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_password"));
                break;
            case 3: // 邮箱登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_email"));
                break;
            case 6: // 微信登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_wechat"));
                break;
            case 7: // QQ登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_qq"));
                break;
            case 8: // 游客登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
            case 15: // 游客图标
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_tourist"));
                break;
            case 9: // 手机号一键登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_onekey_phone"));
                break;
            case 16: // 抖音登录
                iconView.setImageResource(GetResUtils.getDrawableId(activity, "login_douyin"));
                break;
            default:
                break;
        }
    }

}
