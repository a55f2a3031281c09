/*
 * Reports registration, purchase, role-creation and level-up events to the BaiduAction SDK, but
 * only when that SDK's class can be loaded. init reads the action set ID and secret key from the
 * app's manifest meta-data. It then starts the SDK with privacy status 0 and sets isInit. Every
 * reporting method checks both the classpath probe and isInit, so calls made before a successful
 * init do nothing. setPrivacyStatusAgree later passes an OAID and sets privacy status 1. onResume
 * retries a phone-state permission hand-off until a static flag records one success.
 */
package com.torrevan.plugin.eventlog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.torrevan.plugin.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduOCPCSDKTools implements StatisticsInterface {
    /**
     * Set only after BaiduAction.init and the setters after it have returned; setInit can
     * overwrite it from outside.
     */
    boolean isInit = false;
    /**
     * Assigned at the start of init even when the SDK is absent; checkPermissions and
     * setPrivacyStatusAgree read it, so init must run before them.
     */
    Application mContext = null;
    private EventDataHelper eventDataHelper;

    public BaiduOCPCSDKTools() {

    }

    /**
     * Probes by reflection on every call, so the SDK calls below are reached only when the class
     * can be loaded; a false result also writes a log line.
     */
    private boolean isSupportBaiduSDK() {
        try {
            Class.forName("com.baidu.mobads.action.BaiduAction");
            return true;
        } catch (ClassNotFoundException e) {
            Logger.d("BaiDuSDK code not Support");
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
        if (isSupportBaiduSDK()) {
            try {
                String pkName = application.getPackageName();
                ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(pkName, PackageManager.GET_META_DATA);
                // An app without meta-data reads as one without the keys.
                Bundle data = appInfo.metaData != null ? appInfo.metaData : new Bundle();
                // A missing key only shows a toast and execution goes on; the getters below then
                // yield 0 and null.
                if (!data.containsKey("baiduOCPCActionSetID") || !data.containsKey("baiduOCPCAppSecretKey")) {
                    Toast.makeText(application, "百度广告相关参数未声明", Toast.LENGTH_SHORT).show();
                }
                // Bundle.getInt returns 0 for an absent or non-integer value; only the secret
                // below is checked before init.
                final int appActionSetID = data.getInt("baiduOCPCActionSetID");
                final String appSecretKey = data.getString("baiduOCPCAppSecretKey");
                // A missing key gives null, and null or empty leaves isInit false, so every
                // reporting method stays inert.
                if (TextUtils.isEmpty(appSecretKey)) {
                    Logger.d("BaiDuSDK 初始化参数为空");
                    return;
                }
                BaiduAction.init(application, appActionSetID, appSecretKey);
                //关闭百度联盟sdk剪切板行为收集
                BaiduAction.enableClip(false);
                // Privacy status starts at 0 and stays there until setPrivacyStatusAgree sets it
                // to 1.
                BaiduAction.setPrivacyStatus(0);
                // SDK log output follows the plugin Logger's debug flag.
                BaiduAction.setPrintLog(Logger.isDebug());
                BaiduAction.setActivateInterval(application, 7);
                Logger.d("BaiDuSDK init done");
                // Set after every SDK call above has returned, so a throw from any of them leaves
                // it false.
                isInit = true;

                // The ID is stored as text with no name or channel, e.g. 12345 becomes "12345".
                eventDataHelper = new EventDataHelper(mContext, String.valueOf(appActionSetID), null, null, appSecretKey);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void register(String uid, boolean newPlayer) {
        // The uid is only logged and newPlayer is ignored; each call sends one bare REGISTER
        // action.
        Logger.d("BaiDuSDK register , init = " + isInit + ",type = " + uid);
        if (isSupportBaiduSDK() && isInit) {
            BaiduAction.logAction("REGISTER");
            Logger.d("BaiDuSDK register done");
        }
    }

    @Override
    public void login(String uid) {

    }

    @Override
    public void purchase(boolean payState, float amount, String orderNo) {
        Logger.d("BaiDuSDK purchase , init = " + isInit + " payState = " + payState + " amount = " + amount + " orderId = " + orderNo);
        // Both gates are checked before payState is looked at.
        if (!isSupportBaiduSDK() || !isInit) {
            return;
        }

        // Only successful payments are reported; the amount goes through unchanged, e.g. 6.0f
        // becomes purchase_money 6.0.
        if (payState) {
            BaiduAction.logAction("PURCHASE", createPurchaseActionParam(amount));
            Logger.d("BaiDuSDK purchase done");
        }
    }

    /**
     * JSONObject.put rejects NaN or infinite amounts; that exception is only printed and an empty
     * object is returned.
     */
    private JSONObject createPurchaseActionParam(float amount) {
        JSONObject param = new JSONObject();
        try {
            //金额（单位为元）
            param.put("purchase_money", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // The request code and null arrays are never read by the callee; each resume simply
        // retries the hand-off until permissionState is set.
        onRequestPermissionsResult(1024, null, null);
    }

    @Override
    public void exit() {

    }

    @Override
    public void onGameUpgradeRole(int level) {
        Logger.d("BaiDuSDK onGameUpgradeRole, init = " + isInit + "  ，level = " + level);
        if (!isSupportBaiduSDK() || !isInit) {
            return;
        }
        // The level is only logged; the action carries no level value.
        BaiduAction.logAction("UPGRADE");
        Logger.d("BaiDuSDK onGameUpgradeRole done");
    }

    @Override
    public void onGameCreateRole(String name) {
        Logger.d("BaiDuSDK onGameCreateRole, init = " + isInit + " ，name = " + name);
        if (!isSupportBaiduSDK() || !isInit) {
            return;
        }
        // The role name is only logged; the action carries no fields.
        BaiduAction.logAction("CREATE_ROLE");
        Logger.d("BaiDuSDK onGameCreateRole done");
    }

    @Override
    public void onEventClick(String eventName, HashMap<String, Object> params) {

    }

    /**
     * Does nothing before a successful init and is not replayed later, so it has to be called
     * after init.
     */
    public void setPrivacyStatusAgree() {
        Logger.d("BaiDuSDK setPrivacyStatusAgree , init = " + isInit);
        if (isSupportBaiduSDK() && isInit) {
            // The OAID comes from StatisticsTools.getSpOaid for the application context stored by
            // init.
            BaiduAction.setOaid(StatisticsTools.getSpOaid(mContext));
            BaiduAction.enableClip(true);
            BaiduAction.setPrivacyStatus(1);
            Logger.d("BaiDuSDK setPrivacyStatusAgree done");
        }
    }

    /**
     * 开发者需要调用验证权限的接口，保证百度广告追踪sdk获取到TELEPHONE权限。
     */
    private static boolean permissionState = false;

    /**
     * None of the three parameters is read. permissionState is static, so once any instance
     * forwards a grant, every instance skips straight to the log line.
     */
    public void onRequestPermissionsResult(int requestCodeExt, String[] permissions, int[] grantResults) {
        if (permissionState) {
            Logger.d("BaiDuSDK onRequestPermissionsResult was success");
            return;
        }
        Logger.d("BaiDuSDK onRequestPermissionsResult , init = " + isInit);
        if (isSupportBaiduSDK() && isInit) {
            // From API 23 READ_PHONE_STATE is a runtime permission and must be checked; below that
            // it is granted at install, so a grant is forwarded directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                BaiduAction.onRequestPermissionsResult(1024,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        new int[]{PackageManager.PERMISSION_GRANTED});
                permissionState = true;
                Logger.d("BaiDuSDK onRequestPermissionsResult done");
            }
        }
    }

    /**
     * If the permission is not granted yet, nothing happens and permissionState stays false, so
     * the next onResume checks again; this method never asks the user for it.
     */
    private void checkPermissions() {
        Logger.d("BaiDuSDK checkPermissions, init = " + isInit);
        // Holds the READ_PHONE_STATE check against mContext, which init must already have set.
        int checkAccessCoarseLocation = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        if (checkAccessCoarseLocation == PackageManager.PERMISSION_GRANTED) {
            Logger.d("BaiDuSDK checkPermissions READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED");
            BaiduAction.onRequestPermissionsResult(1024,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            permissionState = true;
            Logger.d("BaiDuSDK checkPermissions done");
        }
    }
}
