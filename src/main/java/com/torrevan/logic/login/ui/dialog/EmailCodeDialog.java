/*
 * Presents the email verification-code step: shows the target account, runs a 60-second resend
 * countdown and opens the password-setting dialog when the code entry is complete. initView binds
 * the views and starts the countdown. onTick and onFinish update the time label, and dismiss()
 * cancels the timer so its callbacks stop with the dialog. show() reapplies a transparent
 * full-screen window each time the dialog appears. Back closes only this dialog; close ends every
 * dialog known to DialogManager.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.view.PassInputListener;
import com.torrevan.logic.view.PassView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <br>描述:邮箱验证码输入弹窗
 */
public class EmailCodeDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;    // Activity引用
    private boolean isSending = false;    // 发送状态标记

    private PassView passView; // 验证码输入框

    private TextView timeView; // 时间显示
    private TextView hintView; // 提示文本

    private String account; // 用户账号

    private TextView phoneView; // 账号显示
    private TextView tipsView; // 提示文本

    private ImageView logoView; // logo显示

    private ImageView backButton; // 返回按钮

    private ImageView closeButton; // 关闭按钮

    // 倒计时时间（毫秒）
    private long countdownMillis = 60 * 1000L;
    //倒计时是否进行中
    private boolean countingDown = true;
    /**
     * Created and started in initView, cancelled in dismiss.
     */
    private CodeCountDownTimer codeCountDownTimer; // 倒计时器

    /**
     * <br>描述:构造器方法
     */
    public EmailCodeDialog(Activity activity, String account) {
        super(activity, "LoginEmailInputCodeDialog");

        this.activity = activity;
        this.account = account;

        setLayoutByName("edf_login_verification_code_dialog", "edf_login_verification_code_dialog");
    }

    /**
     * <br>描述: 初始化view
     */
    @Override
    public void initView() {
        // If any lookup or setup step throws, the dialog dismisses itself; by then the timer may
        // not exist, which dismiss() allows for.
        try {
            backButton = findViewId("verification_code_back");
            backButton.setOnClickListener(this);

            closeButton = findViewId("verification_code_close");
            closeButton.setOnClickListener(this);

            logoView = findViewId("verification_code_logo");

            if (!GameConfig.showLogo) {
                logoView.setVisibility(View.GONE);
            }

            tipsView = findViewId("verification_code_tips");
            tipsView.setText(findStringId("login_input_email_code"));

            phoneView = findViewId("verification_code_phone");
            if (!TextUtils.isEmpty(account)) {
                // The account is formatted into the "login_send_code_phone" string. An empty
                // account leaves the label as the layout defines it.
                phoneView.setText(String.format(activity.getResources().getString(findStringId("login_send_code_phone")), account));
            }

            timeView = findViewId("verification_code_time");

            passView = findViewId("verification_code_pass_view");

            passView.setOnFinishInput(new PassInputListener() {
                @Override
                public void onChange() {

                }

                @Override
                public void onClear() {
                }

                // Each completed entry builds a new EmailSettingPsdDialog and shows it over this
                // one, which stays open underneath.
                @Override
                public void onFinish() {
                    // 输入完成后显示设置密码弹窗
                    EmailSettingPsdDialog psdDialog = new EmailSettingPsdDialog(activity, account);
                    psdDialog.show();
                }
            });
            //首次默认开启倒计时
            codeCountDownTimer = new CodeCountDownTimer(countdownMillis, 1000L);
            // Started on the first initView, which is why countingDown begins as true.
            codeCountDownTimer.start();
        } catch (Exception e) {
            dismiss();
        }
    }

    private void clearPass() {
        passView.clearPassword();
    }

    /**
     * Focus is requested at once, but the soft keyboard is requested 300 ms later from a
     * java.util.Timer thread.
     */
    private void focusAndShowKeyboard(Activity activity, EditText et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputM = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputM.showSoftInput(et, 0);
            }
        }, 300);
    }


    /**
     * The attributes are set after super.show(), so each showing is forced to a centred,
     * transparent, padding-free, full-size window.
     */
    @Override
    public void show() {
        super.show();

        // 确保Dialog也是全屏的
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(lp);
    }

    /**
     * The timer is cancelled before the base dismiss so onTick and onFinish cannot touch the label
     * after the dialog closes.
     */
    @Override
    public void dismiss() {
        // 关闭时取消倒计时
        if (codeCountDownTimer != null) {
            codeCountDownTimer.cancel();
        }
        super.dismiss();
    }

    /**
     * <br>描述: 初始化数据
     */
    @Override
    public void initData() {

    }

    /**
     * Back finishes only the dialog tagged "LoginEmailInputCodeDialog"; close asks DialogManager
     * to finish all of its dialogs.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            DialogManager.getInstance().finishDialog(this, "LoginEmailInputCodeDialog");
        }

        if (v == closeButton) {
            DialogManager.getInstance().finishAllDialog();
        }
    }

    /**
     * 倒计时器类
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * 做整个流程的倒计时
         *
         * @param millisInFuture    总共的时间，例如60s。
         * @param countDownInterval 间隔时间，例如1s。
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Switches the label to the resend prompt in the yellow colour resource and makes it
         * clickable. The colour is stored as a string resource and parsed with Color.parseColor.
         */
        @Override
        public void onFinish() {
            timeView.setText("重新发送");
            timeView.setTextColor(Color.parseColor(activity.getResources().getString(findColorId("edf_color_yellow"))));
            timeView.setClickable(true);

            countingDown = false;
        }

        /**
         * Seconds are truncated by integer division, e.g. 45300 ms remaining shows "45S".
         */
        @Override
        public void onTick(long millis) {
            Log.e("test", millis + "---------");
            timeView.setText(millis / 1000 + "S");
        }
    }
}
