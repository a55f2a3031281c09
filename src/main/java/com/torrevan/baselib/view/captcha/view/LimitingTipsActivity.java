/*
 * Rate-limit prompt opened by CaptchaLimitingManager.showLimitingTipsView. The intent's viewType
 * chooses the panel: 1 shows a tips panel whose reconnect button is locked by a five-second
 * countdown, and 2 shows an error panel with a refresh image. Taps on those controls are passed to
 * the host through CaptchaLimitingManager's CallHttpRequest with code 1, 2 or 3, and the screen
 * then closes. The close button and the service link are handled here as well. The countdown timer
 * is kept in a field so that both the close button and onDestroy can cancel it.
 */
package com.torrevan.baselib.view.captcha.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.BaseActivity;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import java.lang.ref.WeakReference;

public class LimitingTipsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeButton;
    private TextView warningText;
    private LinearLayout tipsLayout;
    private LinearLayout errorLayout;
    private TextView reconnectButton;
    private ImageView refreshImage;
    private TextView serviceUrlView;

    private String warningTips;
    /**
     * Any value other than 1 or 2, including the default 0 when the extra is missing, leaves both
     * panels at their layout-defined visibility.
     */
    private int viewType;

    private boolean sdkInitRetry;
    /**
     * Used with a 1000 ms interval, so the label starts at 5 and counts down once each second
     * before the button is re-enabled.
     */
    private long countDownMillis = 5_000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(findLayoutId("edf_limiting_tips_layout"));
        warningTips = getIntent().getStringExtra("limitTips");
        viewType = getIntent().getIntExtra("viewType", 0);
        sdkInitRetry = getIntent().getBooleanExtra("isSdkInitRetry", false);
        LogUtils.d("WarningTips==" + warningTips + " viewType== " + viewType);
        initView();
    }

    private ReconnectTimer countDownTimer;

    class ReconnectTimer extends CountDownTimer {
        /**
         * Held weakly so a pending tick does not keep the button alive. Once the reference has
         * been cleared, the timer cancels itself instead of updating.
         */
        WeakReference<TextView> viewRef;

        public ReconnectTimer(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(reconnectButton);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (viewRef.get() == null) {
                cancel();
                return;
            }
            viewRef.get().setClickable(false);
            // Integer division truncates, so 4,980 ms shows 4, followed by the localized
            // server_countdown_reconnect text.
            viewRef.get().setText(millisUntilFinished / 1000 + mActivity.getString(findStringId("server_countdown_reconnect")));

        }

        @Override
        public void onFinish() {
            if (viewRef.get() == null) {
                cancel();
                return;
            }
            // This is the only place the button becomes clickable again, so reconnect taps are
            // ignored while the countdown runs.
            viewRef.get().setText(findStringId("server_is_reconnect"));
            viewRef.get().setClickable(true);
            viewRef.get().setBackgroundColor(Color.parseColor("#F29948"));
        }


        public void cancelTimer() {
            cancel();
        }
    }

    private void startCountDown() {
        // Called from initView only after reconnectButton has been found, because the timer reads
        // that field.
        countDownTimer = new ReconnectTimer(reconnectButton, countDownMillis, 1000);
        countDownTimer.start();
    }

    private void stopCountDown() {
        // The null check makes repeated calls harmless, since a close tap followed by onDestroy
        // calls this twice.
        if (countDownTimer != null) {
            countDownTimer.cancelTimer();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving by the back key or a system destroy also stops the countdown.
        stopCountDown();
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        closeButton = findViewId("limiting_tips_close");
        closeButton.setOnClickListener(this);

        tipsLayout = findViewId("limiting_tips_ll");
        errorLayout = findViewId("error_message_ll");
        serviceUrlView = findViewId("limiting_tips_service");
        serviceUrlView.setOnClickListener(this);

        // Views of the unused panel are never looked up, so reconnectButton or refreshImage stays
        // null and the identity checks in onClick never match it.
        if (1 == viewType) {
            tipsLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            warningText = findViewId("limiting_tips_warning_tips");
            if (!TextUtils.isEmpty(warningTips)) {
                warningText.setText(warningTips);
            }
            reconnectButton = findViewId("limiting_tips_reconnect");
            reconnectButton.setOnClickListener(this);

            //倒计时
            startCountDown();
        } else if (2 == viewType) {
            tipsLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

            refreshImage = findViewId("error_message_refresh_img");
            refreshImage.setOnClickListener(this);
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void cancelLoading() {

    }

    @Override
    public void onClick(View v) {

        if (v == closeButton) {
            stopCountDown();
            finish();
        } else if (v == reconnectButton) {

            // With no callback registered, the tap does nothing and the prompt stays open.
            if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                CaptchaLimitingManager.getInstance().getCallHttpRequest().result(1);
                finish();
            }
        } else if (v == refreshImage) {

            if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                // Example: opened with isSdkInitRetry true, a refresh tap sends 3; otherwise it
                // sends 2.
                int code = 2;
                if (sdkInitRetry) {
                    code = 3;
                }

                if (CaptchaLimitingManager.getInstance().getCallHttpRequest() != null) {
                    CaptchaLimitingManager.getInstance().getCallHttpRequest().result(code);
                }
                finish();
            }
        } else if (v == serviceUrlView) {

            // Opens the service page through the manager, which shows a toast instead when
            // offline; the prompt itself stays open.
            if (mActivity != null) {
                CaptchaLimitingManager.getInstance().toWebServer(mActivity);
            }
        }
    }
}
