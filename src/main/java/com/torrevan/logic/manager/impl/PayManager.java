/*
 * Singleton that starts payments and turns numeric pay results into callback codes for the game.
 * doPay checks the token and callback, stores the listener and starts PayFlowHelper's flow;
 * payCallbackHandler later maps a result and reports it to that listener. openUrlToPay opens the
 * web pay page and remembers the game activity that launched it. The listener is a static field,
 * so the listener from the latest doPay receives every later result.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.pay.PayFlowHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.activity.WebPayCommonActivity;

/**
 * 支付接入管理类
 */
public class PayManager {
    /**
     * 内部类实现单例模式
     */
    private static class PayInstances {
        /**
         * Holder class: the instance is created when getInstance first touches it, and class
         * loading makes that thread-safe.
         */
        public static final PayManager INSTANCE = new PayManager();
    }

    private PayManager() {
    }

    public static PayManager getInstance() {
        return PayInstances.INSTANCE;
    }

    private static PayCallBackListener payCallBackListener;
    /**
     * Set to false once a pay flow starts and back to true when a result is handled.
     */
    private boolean clickable = true;
    private Activity mGameActivity;

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 支付
     */
    public void doPay(Activity context, PayParams.PreOrderParamBean params, PayCallBackListener callback) {
        // Without a token or a callback the user sees a toast and the flow stops; the game is not
        // called back.
        if (TextUtils.isEmpty(GameConfig.userToken)) {
            ToastUtils.show(context, GetResUtils.getString(context, "pay_warring_tips"));
            return;
        }

        if (callback == null) {
            ToastUtils.show(context, GetResUtils.getString(context, "pay_callback_warring"));
            return;
        }
        // The listener is stored before the pay flow starts, so a result raised during goInitPay
        // already has somewhere to go.
        payCallBackListener = callback;
        PayFlowHelper.goInitPay(context, params);
        setClickable(false);
    }

    /**
     * 打开网页支付，记录发起支付的游戏Activity
     */
    public void openUrlToPay(Activity fromGameActivity, String url) {
        //记录从哪个游戏调用的支付到游戏activity
        this.mGameActivity = fromGameActivity;
        Intent intent = new Intent(fromGameActivity, WebPayCommonActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("isPay", true);
        fromGameActivity.startActivity(intent);
    }

    // 支付回调处理
    public void payCallbackHandler(Context context, int result) {
        // With no listener stored, the result is dropped and clickable is left unchanged.
        if (payCallBackListener == null) {
            return;
        }
        clickable = true;
        // Pay results -1 to 3 become codes 1001 to 1005, so 2 becomes 1004 with the success text;
        // 206 passes through unchanged and any other value becomes 1006.
        switch (result) {
            case -1: // 无订单
                payCallBackListener.onPayListener(1001, GetResUtils.getString(context, "pay_result_noOrder"));
                break;
            case 0: // 支付校验中
                payCallBackListener.onPayListener(1002, GetResUtils.getString(context, "pay_result_payChecking"));
                break;
            case 1: // 未支付
                payCallBackListener.onPayListener(1003, GetResUtils.getString(context, "pay_result_noPay"));
                break;
            case 2: // 支付成功
                payCallBackListener.onPayListener(1004, GetResUtils.getString(context, "pay_result_paySuccess"));
                break;
            case 3:
                payCallBackListener.onPayListener(1005, GetResUtils.getString(context, "pay_result_payBackSuccess"));
                break;
            case 206: //令牌失效
                payCallBackListener.onPayListener(206, GetResUtils.getString(context, "pay_result_tokenExpired"));
                break;
            default: // 支付失败
                payCallBackListener.onPayListener(1006, GetResUtils.getString(context, "pay_result_failed"));
                break;
        }
    }

    public interface PayCallBackListener {
        /**
         * 支付结果
         */
        void onPayListener(int code, String msg);
    }
}
