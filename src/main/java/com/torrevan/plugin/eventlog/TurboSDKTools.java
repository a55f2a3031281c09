/*
 * Forwards game lifecycle, account, payment and role events to the Turbo SDK. init reads
 * TurboSDKAppID, TurboSDKAppName and TurboSDKChannel from the application's manifest meta-data and
 * starts the SDK. Only a successful start sets isinit, and every later call checks both that flag
 * and that the Turbo class is present, so events sent before init, after a failed init or without
 * the SDK packaged are dropped. login, exit and onEventClick do nothing.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.torrevan.plugin.utils.Logger;
import com.turbo.sdk.Turbo;

import java.util.HashMap;

/**
 * Adapter for the Turbo attribution SDK. Events go out only after init has read the meta-data and
 * started the SDK.
 */
public class TurboSDKTools implements StatisticsInterface {
    /**
     * Set only by init, after Turbo.init returns, and never reset.
     */
    boolean isinit = false;
    private Application mContext;

    /**
     * Class.forName makes the check at run time, so the adapter loads whether or not the Turbo SDK
     * is packaged; every caller short-circuits on it before touching Turbo.
     */
    private boolean isSupportTurboSDK() {
        try {
            Class.forName("com.turbo.sdk.Turbo");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.d("TurboSDK code not Support");
        }
        return false;
    }

    public boolean isIsinit() {
        return isinit;
    }

    @Override
    public void init(Application application) {
        mContext = application;

        if (isSupportTurboSDK()) {
            Logger.d("TurboSDK init");
            try {
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Bundle data = appInfo.metaData;
                // Missing keys only show a toast; init carries on and the checks below decide
                // whether the SDK starts.
                if (!data.containsKey("TurboSDKAppID") || !data.containsKey("TurboSDKAppName") || !data.containsKey("TurboSDKChannel")) {
                    Toast.makeText(application, "Turbo广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }

                // getInt yields 0 for an absent or non-integer value, so such an app id becomes
                // "0" and the next check stops init, while a missing channel becomes "0" and is
                // passed through.
                final String turboSDKAppID = data.getInt("TurboSDKAppID") + "";
                final String turboSDKAppName = data.getString("TurboSDKAppName");
                final String turboSDKChannel = data.getInt("TurboSDKChannel") + "";

                // Returns without setting isinit, so every later event is skipped.
                if ("0".equals(turboSDKAppID) || TextUtils.isEmpty(turboSDKAppName)) {
                    return;
                }
                Turbo.init(application, turboSDKAppID, turboSDKAppName, turboSDKChannel);
                isinit = true;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("TurboSDK init fail," + e.getMessage());
            }
        }
    }

    @Override
    public void start() {
        Logger.d("TurboSDK start init = " + isinit);
        if (isSupportTurboSDK() && isinit) {
            Turbo.onAppActive();
        }
    }

    @Override
    public void register(String uid, boolean newPlayer) {
        Logger.d("TurboSDK register, init = " + isinit);
        if (isSupportTurboSDK() && isinit) {
            Turbo.onRegister();
        }
    }

    @Override
    public void login(String uid) {

    }

    @Override
    public void purchase(boolean payState, float amount, String orderNo) {
        // 金额单位为分，SDK 需要元
        Logger.d("TurboSDK purchase, init = " + isinit + " payState = " + payState + " amount = " + amount + " orderId = " + orderNo);
        // Only successful payments are reported; an amount of 600 is sent as 6.0.
        if (isSupportTurboSDK() && isinit && payState) {
            Turbo.onPay(amount / 100.0);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (isSupportTurboSDK() && isinit) {
            Turbo.onPagePause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (isSupportTurboSDK() && isinit) {
            Turbo.onPageResume(activity);
        }
    }

    @Override
    public void exit() {

    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("TurboSDK onGameUpgradeRole, init = " + isinit + "  ，level = " + level);
        if (isSupportTurboSDK() && isinit) {
            Turbo.onGameUpgradeRole(level);
        }
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("TurboSDK onGameCreateRole, init = " + isinit + "  , name = " + name);
        if (isSupportTurboSDK() && isinit) {
            Turbo.onGameCreateRole(name);
        }
    }

    @Override
    public void onEventClick(String eventName, HashMap<String, Object> params) {

    }

    public void onPassKeyGameCard() {
        Logger.d("TurboSDK onPassKeyGameCard, init = " + isinit);
        if (isSupportTurboSDK() && isinit) {
            Turbo.onPassKeyGameCard();
        }
    }

    public void onVipLevelUp(int vipLevel) {
        Logger.d("TurboSDK onVipLevelUp, init = " + isinit + "  ，vip = " + vipLevel);
        if (isSupportTurboSDK() && isinit) {
            Turbo.onVipLevelUp(vipLevel);
        }
    }
}
