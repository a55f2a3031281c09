/*
 * Reports launch, exit, register, pay, role-creation and level-up events to GismSDK when its class
 * can be loaded. init reads the app ID, name and channel from manifest meta-data and builds a
 * GismConfig from them. It then starts the SDK and sets isinit; any exception on the way is logged
 * and leaves isinit false. Each event method checks the probe and isinit, so events are dropped
 * until init has succeeded. purchase divides the amount by 100 before reporting it.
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
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.util.HashMap;

public class GismSDKTools implements StatisticsInterface {
    /**
     * Set only by a successful init or by setIsinit.
     */
    boolean isinit = false;
    private Application mContext;
    private EventDataHelper eventDataHelper;

    private boolean isSupportGismSDK() {
        try {
            Class.forName("com.gism.sdk.GismSDK");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.d("GismSDK code not Support");
        }
        return false;
    }

    public boolean isIsinit() {
        return isinit;
    }

    public void setIsinit(boolean isinit) {
        this.isinit = isinit;
    }

    @Override
    public void init(Application application) {
        mContext = application;

        if (isSupportGismSDK()) {
            Logger.d("GismSDK init");
            try {
                String pkName = application.getPackageName();
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                // Can be null when the manifest has no meta-data; containsKey then throws and the
                // catch below ends init with isinit false.
                Bundle data = appInfo.metaData;
                // A missing key only shows a toast; the checks below decide whether init goes on.
                if (!data.containsKey("GismSDKAppID") || !data.containsKey("GismSDKAppName") || !data.containsKey("GismSDKChannel")) {
                    Toast.makeText(application, "UC广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }

                // getInt yields 0 for an absent or non-integer value, so a missing ID or channel
                // turns into "0", which the check below rejects.
                final String gismSDKAppID = data.getInt("GismSDKAppID") + "";
                // A missing name defaults to an empty string, which is also rejected below.
                final String gismSDKAppName = data.getString("GismSDKAppName", "");
                // The channel must be an integer in the manifest, e.g. 1001 becomes "1001".
                final String gismSDKChannel = data.getInt("GismSDKChannel") + "";

                if (TextUtils.isEmpty(gismSDKAppID) || TextUtils.isEmpty(gismSDKChannel) || "0".equals(gismSDKAppID) || "0".equals(gismSDKChannel)
                        || TextUtils.isEmpty(gismSDKAppName)) {
                    return;
                }
                GismConfig config = GismConfig.newBuilder(application)
                        .appID(gismSDKAppID)
                        .appName(gismSDKAppName)
                        .appChannel(gismSDKChannel)
                        .build();
                // isinit is set only after this call returns.
                GismSDK.init(config);
                isinit = true;
                eventDataHelper = new EventDataHelper(mContext, gismSDKAppID, gismSDKAppName, gismSDKChannel, null);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("GismSDK init fail," + e.getMessage());
            }

        }
    }

    @Override
    public void start() {
        Logger.d("GismSDK start init = " + isinit);
        if (isSupportGismSDK() && isinit) {
            // The launch event is sent only from start, and only after init.
            GismSDK.onLaunchApp();
            Logger.d("GismSDK start done");
        }
    }

    @Override
    public void register(String uid, boolean newPlayer) {
        Logger.d("GismSDK register, init = " + isinit);
        if (isSupportGismSDK() && isinit) {
            // The uid is sent as the register type with success fixed to true; newPlayer is not
            // used.
            GismSDK.onEvent(GismEventBuilder
                    .onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(uid)
                    .build());
            Logger.d("GismSDK register done");
        }
    }

    @Override
    public void login(String uid) {

    }

    @Override
    public void purchase(boolean payState, float amount, String orderNo) {
        // The division happens before the log and the gate, so the log shows the converted value,
        // e.g. 1999 becomes 19.99.
        amount = amount / 100.0F;
        Logger.d("GismSDK purchase, init = " + isinit + " payState = " + payState + " amount = " + amount + " orderId = " + orderNo);
        // All three must hold, so isPaySuccess below always receives true; otherwise only the else
        // line is logged.
        if (isSupportGismSDK() && isinit && payState) {
            Logger.d("GismSDK purchase report orderId = " + orderNo);
            Logger.d("GismSDK purchase start");
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(payState)
                    .payAmount(amount)
                    .build());
            Logger.d("GismSDK purchase done");
        } else {
            Logger.d("GismSDK report only on sucess ");
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void exit() {
        Logger.d("GismSDK exit, init = " + isinit);
        if (isSupportGismSDK() && isinit) {
            // The exit event is sent only from here; onPause and onResume do nothing for this
            // tracker.
            GismSDK.onExitApp();
            Logger.d("GismSDK exit done");
        }
    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("GismSDK onGameUpgradeRole, init = " + isinit + "  ，level = " + level);
        if (isSupportGismSDK() && isinit) {
            // The level is passed through unchanged.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(level)
                    .build());
            Logger.d("GismSDK onGameUpgradeRole done");
        }
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("GismSDK onGameCreateRole, init = " + isinit + "  , name = " + name);
        if (isSupportGismSDK() && isinit) {
            // The role name is only logged; the event carries no fields.
            GismSDK.onEvent(GismEventBuilder.onRoleEVent()
                    .build());
            Logger.d("GismSDK onGameCreateRole done");
        }
    }

    @Override
    public void onEventClick(String eventName, HashMap<String, Object> params) {

    }
}
