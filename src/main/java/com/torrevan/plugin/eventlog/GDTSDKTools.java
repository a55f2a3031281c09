/*
 * Reports app start, register, login, purchase, role-creation and level-up events to the GDTAction
 * SDK when its class can be loaded. init reads the action set ID and secret key from manifest
 * meta-data and publishes the ID in Global.GDT_AID. It then reads the channel through HumeSDK,
 * starts GDTAction and only then sets isInit. Each reporting method is gated on the classpath
 * probe and isInit, so events before a successful init are dropped.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.torrevan.plugin.utils.Global;
import com.torrevan.plugin.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

public class GDTSDKTools implements StatisticsInterface {
    boolean isInit = false;
    /**
     * The application passed to init, assigned before the classpath probe.
     */
    Context mContext = null;
    private EventDataHelper eventDataHelper;

    public GDTSDKTools() {

    }

    private boolean isSupportGDTSDK() {
        try {
            Class.forName("com.qq.gdt.action.GDTAction");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.d("GDTSDK code not Support");
        }
        return false;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    @Override
    public void init(Application application) {
        this.mContext = application;
        Logger.d("GDTSDK init");
        if (isSupportGDTSDK()) {
            try {
                String pkName = application.getPackageName();
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                // An app without meta-data reads as one without the keys.
                Bundle data = appInfo.metaData != null ? appInfo.metaData : new Bundle();
                // A missing key only shows a toast. An empty secret or a "0" ID is what stops init.
                if (!data.containsKey("gdtActionSetID") || !data.containsKey("gdtAppSecretKey")) {
                    Toast.makeText(application, "广点通广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }
                // A missing or non-integer ID becomes "0" here, and that value is rejected.
                final String gdtAppActionID = data.getInt("gdtActionSetID") + "";
                final String gdtAppSecretKey = data.getString("gdtAppSecretKey");
                if (TextUtils.isEmpty(gdtAppSecretKey) || "0".equals(gdtAppActionID)) {
                    return;
                }

                // Written before GDTAction.init, so it keeps the ID even if that call throws and
                // isInit stays false.
                Global.GDT_AID = gdtAppActionID;
                // The channel comes from HumeSDK for this application and goes to init together
                // with the fixed channel type.
                final String gdtAppChannel = HumeSDK.getChannel(application);
                GDTAction.init(application, gdtAppActionID, gdtAppSecretKey, ChannelType.CHANNEL_TENCENT, gdtAppChannel);

                isInit = true;
                eventDataHelper = new EventDataHelper(mContext, gdtAppActionID, null, null, gdtAppSecretKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.d("GDTSDK init fail," + e.getMessage());
            }
        }
    }

    @Override
    public void start() {
        Logger.d("GDTSDK start , init = " + isInit);

        // START_APP is logged here and again on every onResume, so a start followed by one resume
        // sends two.
        if (isSupportGDTSDK() && isInit) {
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void register(String uid, boolean newPlayer) {
        Logger.d("GDTSDK register , init status = " + isInit + "，type = " + uid);
        if (isSupportGDTSDK() && isInit) {
            // The uid goes in as the first argument and the second is always true; newPlayer is
            // not used.
            ActionUtils.onRegister(uid, true);
        }
    }

    @Override
    public void login(String uid) {
        Logger.d("GDTSDK login , init status = " + isInit + "，type = " + uid);
        if (isSupportGDTSDK() && isInit) {
            // Always reported with true as the second argument.
            ActionUtils.onLogin(uid, true);
        }
    }

    @Override
    public void purchase(boolean payState, float amount, String orderNo) {
        Logger.d("GDTSDK purchase, init status = " + isInit + " payState = " + payState + " amount = " + amount + " orderId = " + orderNo);
        if (isSupportGDTSDK() && isInit) {
            if (payState) {
                // Only the amount varies, and the cast to int drops the fraction, e.g. 6.99f
                // becomes 6 and 0.5f becomes 0; values beyond Integer.MAX_VALUE saturate to it.
                ActionUtils.onPurchase("", "", "", 1, "", "CNY", (int) amount, true);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        if (isSupportGDTSDK() && isInit) {
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void exit() {

    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("GDTSDK onGameUpgradeRole, init = " + isInit + "  ，level = " + level);
        if (!isSupportGDTSDK() || !isInit) {
            return;
        }
        // The level is passed through unchanged, e.g. 12 is reported as 12.
        ActionUtils.onUpdateLevel(level);
        Logger.d("GDTSDK onGameUpgradeRole done");
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("GDTSDK onGameCreateRole , init = " + isInit + " ，name = " + name);
        if (!isSupportGDTSDK() || !isInit) {
            return;
        }
        // The role name is passed on as given.
        ActionUtils.onCreateRole(name);
        Logger.d("GDTSDK onGameCreateRole done");
    }

    @Override
    public void onEventClick(String eventName, HashMap<String, Object> params) {

    }
}
