/*
 * Lazily created singleton that records a click event with the current user id, then opens the
 * user center or customer service page in a CenterDialog. Both entry points share showUrlDialog,
 * which needs an activity, a non-empty URL and a logged-in token.
 */
package com.torrevan.logic.manager.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.dialog.CenterDialog;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

/**
 *服务启动器
 */
public class ServiceLauncher {
    /**
     * 单例对象
     */
    private static volatile ServiceLauncher instance;
    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static ServiceLauncher getInstance() {
        // Double-checked locking on a volatile field, so only one instance is created across
        // threads.
        if (instance == null) {
            synchronized (ServiceLauncher.class) {
                if (instance == null) {
                    instance = new ServiceLauncher();
                }
            }
        }
        return instance;
    }

    private ServiceLauncher() {
        //构造方法
    }

    /**
     * 打开浮动中心
     */
    public void openFloatCenter(Activity activity) {
        // 悬浮按钮点击埋点
        CommonUtils.doPointClickData(activity, "EV-CK-FLOAT-01", null, String.valueOf(GameConfig.userId));
        showUrlDialog(activity, GameConfig.userCenterUrl);
    }

    /**
     * 打开客服中心
     */
    public void openCustomerService(Activity activity) {
        // 客服中心按钮点击埋点
        CommonUtils.doPointClickData(activity, "EV-CK-KFZX-01", null, String.valueOf(GameConfig.userId));
        showUrlDialog(activity, GameConfig.customerServiceUrl);
    }

    private void showUrlDialog(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        // A missing URL or token shows the login_logout_tips toast instead of a dialog.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(GameConfig.userToken)) {
            ToastUtils.show(activity, activity.getString(GetResUtils.getStringId(activity, "login_logout_tips")));
            return;
        }
        // The dialog is kept in GameConfig.centerDialog, replacing any earlier reference, and
        // loadUrl is called with 1.
        GameConfig.centerDialog = new CenterDialog(activity);
        GameConfig.centerDialog.loadUrl(url, 1);
    }
}
