/*
 * Shows the anti-addiction alert dialogs through one private show method. Each public entry picks
 * a text key, an optional go-to-real-name button, and a cancel button with a status code. show
 * builds a non-cancelable AlertDialog from the cached text and keeps it in current, so
 * TimerHelper.releaseViews can dismiss it. The real-name button opens WebRealNameActivity with the
 * auth address and user id taken from Constant.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;

/**
 * 防沉迷弹框：实名提示、游客/未成年限制、支付实名提示，文案取自缓存的提示文本
 */
public class AntiDialogUtils {
    /**
     * Each call to show overwrites this field, so only the most recent dialog can be dismissed
     * through it.
     */
    static AlertDialog current;

    /**
     * 游客时长：type 1 剩余 10 分钟提醒，2 时长已用完（退出）
     */
    public static void showNoAuthLimitDialog(Activity activity, int type) {
        if (type == 1) {
            // The 10-minute reminder passes code 0, so choosing to continue closes the dialog
            // without notifying the callback.
            show(activity, "NoRealNameTipsRemaining10Minutes", "anti_go_real_name", "anti_continue_game", 0);
        } else {
            show(activity, "NoRealNameTipsExpires", "anti_go_real_name", "anti_exit_game", 205);
        }
    }

    /**
     * 未成年限制：type 1 非可玩时段（每日限制），2 游戏时长已用完（退出）
     */
    public static void showMinorLimitDialog(Activity activity, int type) {
        // No go button here: a minor past the limit can only exit, which reports 205.
        show(activity, type == 1 ? "UnderAgeNonGameHours" : "UnderAgeExpires", null, "anti_exit_game", 205);
    }

    /**
     * 登录需实名：取消则登录失败
     */
    public static void showRealNameDialog(Activity activity, int type) {
        // Cancel reports 207, which makes show send the login-failure message.
        show(activity, "NoRealNameTips", "anti_go_real_name", "anti_cancel", 207);
    }

    public static void showNoticeDialog(Activity activity) {
        show(activity, "RealNameTips", "anti_go_real_name", "anti_cancel", 0);
    }

    /**
     * type 2：充值需实名
     */
    public static void showDialog(Activity activity, int type) {
        show(activity, "ChargeLimitTipsNoRealName", "anti_go_real_name", "anti_cancel", 0);
    }

    /**
     * @param cancelCode 点击取消按钮时通知防沉迷回调的状态码，0 不通知
     */
    private static void show(final Activity activity, String textKey, String goName, String cancelName, final int cancelCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(ParseTextUtils.getRealnametext(activity, textKey))
                .setCancelable(false)
                .setNegativeButton(GetResUtils.getString(activity, cancelName), (dialog, which) -> {
                    // Skips the notification when the code is 0 or no callback is registered. Code
                    // 207 sends the login-failure text, and any other nonzero code, here 205,
                    // sends the user-limit text.
                    if (cancelCode != 0 && AntiAddictionManager.getInstance().getAntiCallback() != null) {
                        AntiAddictionManager.getInstance().getAntiCallback().state(cancelCode,
                                GetResUtils.getString(activity, cancelCode == 207 ? "login_antiaddiction_fail" : "antiaddiction_user_limit"));
                    }
                });
        if (goName != null) {
            builder.setPositiveButton(GetResUtils.getString(activity, goName), (dialog, which) -> openRealName(activity));
        }
        current = builder.show();
    }

    private static void openRealName(Activity activity) {
        Intent intent = new Intent(activity, WebRealNameActivity.class);
        intent.putExtra("loadUrl", Constant.AUTHURL);
        // The data extra is a query-style string of the form userId= followed by Constant.USERID.
        intent.putExtra("data", "userId=" + Constant.USERID);
        activity.startActivity(intent);
    }
}
