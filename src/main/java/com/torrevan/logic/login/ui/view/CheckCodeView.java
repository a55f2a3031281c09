/*
 * A code-entry view used for binding a phone (params type 14) or logging in with one (any other
 * type). The constructor inflates the layout, reads the type and phone number, wires the views and
 * starts a 60-second countdown on the resend label. A finished countdown makes the label tappable
 * to send a new code. A completed PassView entry goes to bindPhone or mobileLogin, and the request
 * results come back through callback. In landscape, keyboard events animate the window's bottom
 * padding.
 */
package com.torrevan.logic.login.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.request.SendVerifyCode;
import com.torrevan.logic.util.LoginApiHelper;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.view.PassInputListener;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验验证码 绑定/登录
 */
public class CheckCodeView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView phoneView;
    private TextView timeView;
    private TextView captchaView;
    private PassView passView;
    private SendCodeCountDown timer = null;
    /**
     * 60,000 ms, used for both the first countdown and every restart.
     */
    private long countDownMillis = 1000 * 60;
    /**
     * Stays false unless the type is 14, so type 1, any other value and a missing type all use the
     * LOGIN path.
     */
    private boolean isBindType;
    private String phoneNumber;

    public CheckCodeView(Context context, JSONObject params) {
        super(context);
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_verification_code_dialog"), null, false);
        this.context = context;
        parseArguments(params);
        initViews(view, context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void parseArguments(JSONObject params) {
        try {
            // If params is null or has no "type", the exception skips the phone number read too,
            // leaving phoneNumber null.
            int serviceType = params.getInt("type");
            if (14 == serviceType) {
                isBindType = true;
            } else if (1 == serviceType) {
                isBindType = false;
            }
            phoneNumber = params.getString("phoneNumber");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view, Context context) {
        try {
            phoneView = view.findViewById(GetResUtils.getId(this.context, "verification_code_phone"));
            timeView = view.findViewById(GetResUtils.getId(this.context, "verification_code_time"));
            timeView.setOnClickListener(this);
            captchaView = view.findViewById(GetResUtils.getId(this.context, "verification_code_service"));
            captchaView.setOnClickListener(this);
            passView = view.findViewById(GetResUtils.getId(this.context, "verification_code_pass_view"));
            listenPassInput();
            // The countdown starts as soon as the view is built, and each tick keeps the resend
            // label unclickable.
            timer = new SendCodeCountDown(timeView, countDownMillis, 1000);
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The number is shown on attach, formatted into the login_send_code_phone string.
        if (!TextUtils.isEmpty(phoneNumber) && phoneView != null) {
            phoneView.setText(String.format(context.getResources().getString(GetResUtils.getStringId(context, "login_send_code_phone")), phoneNumber));
        }

    }

    @Override
    public void onClick(View v) {
        if (v == timeView) {
            sendVerifyCode();
        } else if (v == captchaView) {
            CommonUtils.doPointClickData(context, "EV-CK-LGCD-02", null, String.valueOf(GameConfig.userId));
            //验证码受限，跳转web方式验证
            CaptchaLimitingManager.getInstance().toWebServer(context);
        }
    }

    private void sendVerifyCode() {
        // The request purpose follows isBindType, which is the same switch submitPassword uses.
        SendVerifyCode sendCodeReq = isBindType ? new SendVerifyCode("BIND", phoneNumber)
                : new SendVerifyCode("LOGIN", phoneNumber);
        CommonUtils.doPointClickData(context, "EV-CK-LGCD-01", null, String.valueOf(GameConfig.userId));
        LoginApiHelper.sendVerifyCode(context, sendCodeReq, 2, new ResultCallback() {
            @Override
            public void onResult(int code) throws JSONException {
                // Only result 2 restarts the countdown. Any other result leaves the label as
                // onFinish left it, clickable with the retry text.
                if (2 == code) {
                    restartCountDown();
                }
            }
        });
    }

    /**
     * ObjectAnimator finds getBottomPadding and setBottomPadding by the property name
     * "BottomPadding". The setter also sets left, top and right padding to 0.
     */
    private static class PaddingTarget {
        private View view;

        public PaddingTarget(View view) {
            this.view = view;
        }

        public int getBottomPadding() {
            Log.i("LYSDK", "getPaddingBottom === " + view.getPaddingBottom());
            return view.getPaddingBottom();
        }

        public void setBottomPadding(int value) {
            view.setPadding(0, 0, 0, value);
            Log.i("LYSDK", "sePadding === ");
        }
    }

    private void listenPassInput() {
        passView.setOnFinishInput(new PassInputListener() {
            @Override
            public void onKeyboardShown() {
                if (LoginHelper.isLandscape(context) && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // In landscape, when the context is an Activity, the decor view's bottom
                    // padding animates to 150 dp over 200 ms while the keyboard shows, and back to
                    // 0 when it hides.
                    ObjectAnimator.ofInt(new PaddingTarget(activity.getWindow().getDecorView()), "BottomPadding", (int) LoginHelper.dpToPx(activity, 150.0F)).setDuration(200).start();
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (LoginHelper.isLandscape(context) && context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ObjectAnimator.ofInt(new PaddingTarget(activity.getWindow().getDecorView()), "BottomPadding", (int) LoginHelper.dpToPx(activity, 0.0F)).setDuration(200).start();
                }
            }

            @Override
            public void onInputComplete() {
                submitPassword();
            }
        });
    }

    private void submitPassword() {
        String password = passView.getStrPassword();
        // Without a network connection it only shows a toast, and the entered code stays in the
        // PassView.
        if (!AndroidSystemUtils.isNetworkConnected(context)) {
            ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_disconnect_tips")));
            return;
        }
        if (isBindType) {
            LoginApiHelper.bindPhone(context, phoneNumber, password, callback);
        } else {
            LoginApiHelper.mobileLogin(context, phoneNumber, password, callback);
        }
    }

    private void clearPassword() {
        passView.clearInput();
    }

    /**
     * 取消计时功能
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancelCountDown();
            timer = null;
        }
    }

    /**
     * 重启倒计时
     */
    private void restartCountDown() {
        // Resets the text colour that onFinish changed to yellow, then replaces the timer
        // reference with a new 60-second countdown.
        timeView.setTextColor(Color.parseColor(context.getResources().getString(GetResUtils.getColorId(context, "edf_color_black_grey"))));
        timer = new SendCodeCountDown(timeView, countDownMillis, 1000);
        timer.start();
    }

    /**
     * 网络请求结果回调
     */
    ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int result) {
            // Result 0 clears the input for another try, and 1 only stops the countdown. 2209
            // stops it, clears the input and goes back one step, rethrowing any JSONException
            // unchecked. Other results are ignored.
            switch (result) {
                case 0:
                    clearPassword();
                    break;
                case 1:
                    cancelTimer();
                    break;
                case 2209:
                    cancelTimer();
                    clearPassword();
                    try {
                        LoginViewNavigator.getInstance().goBack();
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    break;
            }
        }
    };

    public interface ResultCallback {
        void onResult(int result) throws JSONException;
    }

    /**
     * An inner class, because onFinish reads the outer context for resources. It holds the label
     * weakly and cancels itself once the label has been collected.
     */
    class SendCodeCountDown extends CountDownTimer {
        WeakReference<TextView> textViewRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         */
        public SendCodeCountDown(TextView tv, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textViewRef = new WeakReference<>(tv);
        }

        @Override
        public void onFinish() {
            if (textViewRef.get() == null) {
                cancelCountDown();
                return;
            }
            // At the end it shows the retry text, makes the label clickable, removes its
            // background and turns it yellow.
            textViewRef.get().setText(GetResUtils.getStringId(context, "login_retry_send_code"));
            textViewRef.get().setClickable(true);
            textViewRef.get().setBackground(null);
            textViewRef.get().setTextColor(Color.parseColor(context.getResources().getString(GetResUtils.getColorId(context, "edf_color_yellow"))));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textViewRef.get() == null) {
                cancelCountDown();
                return;
            }
            textViewRef.get().setClickable(false);
            // Whole seconds by integer division, so 59,400 ms left shows "59S".
            textViewRef.get().setText(millisUntilFinished / 1000 + "S");
        }

        public void cancelCountDown() {
            super.cancel();
        }
    }
}
