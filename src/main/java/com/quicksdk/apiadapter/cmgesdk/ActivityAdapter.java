/*
 * Bridges the host's Activity and Application lifecycle into SdkApiManager and EdfSDKManager,
 * logging each step under the channel tag. onApplicationInit must run first, because it sets the
 * static context that getResId uses. It also sets the tag that the other adapters copy when their
 * singletons are created. onCreate records the Activity that later permission and new-intent
 * callbacks are forwarded with. onDestroy stops shake detection and clears the context.
 */
package com.quicksdk.apiadapter.cmgesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;
import com.quicksdk.shake.ShakeDetector;

/**
 * Activity适配器.
 * 统一管理Activity的生命周期, 各个生命周期方法转发给SdkApiManager.
 */
public class ActivityAdapter implements IActivityAdapter {
    /**
     * SDK标识
     */
    public static String tag = "";
    /**
     * Last Activity passed to onCreate. onRequestPermissionsResult and onNewIntent forward this
     * one instead of receiving their own, and it stays null until onCreate runs.
     */
    private Activity mActivity;


    /**
     * Looks up a resource id by name and type in the stored context's package, e.g. ("app_name",
     * "string"). getIdentifier itself returns 0 when nothing matches. -1 comes back only when the
     * lookup throws, which includes mContext being null before onApplicationInit or after
     * onDestroy.
     */
    public static int getResId(String resName, String resType) {
        int id = -1;
        try {
            id = mContext.getResources().getIdentifier(resName, resType, mContext.getPackageName());
            Log.d("channel_2007", "name: " + resName + "  defType: " + resType + " id: " + id);
        } catch (Exception e) {
            Log.e("channel_2007", e.toString() + "name: " + resName);
        }
        return id;
    }

    private static Context mContext;

    /**
     * Application初始化.
     */
    @Override
    public void onApplicationInit(Context context) {
        // Kept static so getResId works without an instance; onDestroy sets it back to null.
        mContext = context;
        // Built as "channel." followed by the configured channel name. Adapters that copy tag only
        // see the value present when they are created.
        tag = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.i(tag, "onApplicationInit");
        // The application context is cast to Application because EdfSDKManager.appOnCreate takes
        // one.
        EdfSDKManager.getInstance().appOnCreate((Application) context.getApplicationContext());
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(tag, "onCreate");
        mActivity = activity;

        // 平台onCreate
        SdkApiManager.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(tag, "onStart");

        // 平台onStart
        SdkApiManager.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(tag, "onResume");

        // 平台onResume
        SdkApiManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(tag, "onPause");

        // 平台onPause
        SdkApiManager.getInstance().onPause(activity);

    }

    @Override
    public void onStop(Activity activity) {
        Log.i(tag, "onStop");

        // 平台onStop
        SdkApiManager.getInstance().onStop(activity);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(tag, "onRequestPermissionsResult");
        // 平台onRequestPermissionsResult
        SdkApiManager.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(tag, "onRestart");

        // 平台onRestart
        SdkApiManager.getInstance().onRestart(activity);

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(tag, "onDestroy");

        // 平台onDestroy
        SdkApiManager.getInstance().onDestroy(activity);
        // Shake detection stops along with the platform teardown. Clearing mContext afterwards
        // makes getResId return -1 until onApplicationInit runs again.
        ShakeDetector.getInstance().stop();

        mContext = null;
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(tag, "onNewIntent");

        // Forwards the Activity stored by onCreate, whereas onActivityResult forwards the Activity
        // it is given.
        SdkApiManager.getInstance().onNewIntent(mActivity, intent);

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Log.i(tag, "onActivityResult");

        SdkApiManager.getInstance().onActivityResult(act, requestCode, resultCode, data);

    }


    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    /**
     * Holder idiom: the JVM creates the single ActivityAdapter when getInstance first touches
     * AdapterHolder, and class initialization makes that happen once even under concurrent first
     * calls.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
