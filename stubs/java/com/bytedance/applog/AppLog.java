// Stand-in for the com.bytedance.applog analytics SDK (not served here): only the members this project calls.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    /** Events received, as "name params", for tests to read. */
    public static final List<String> events = new ArrayList<>();
    /** The OAID this device reports to observers (null: none). */
    public static String oaid;
    public static String userUniqueID;
    private static final AppLog INSTANCE = new AppLog();
    /** The config of the last init. */
    public static InitConfig config;
    private static String ssid;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean b) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        ssid = UUID.randomUUID().toString();
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
    }

    public static void setOaidObserver(IOaidObserver observer) {
        // The observer is called at once with the static oaid, which may be null; the real SDK
        // calls it only once the OAID has been loaded.
        observer.onOaidLoaded(new IOaidObserver.Oaid(oaid));
    }

    public static String getSsid() {
        return ssid;
    }

    public static void onPause(Activity activity) {
        events.add("onPause " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        events.add("onResume " + activity.getClass().getSimpleName());
    }

    /**
     * Events are only recorded in a list instead of being reported.
     */
    public static void onEventV3(String event, JSONObject params) {
        events.add(event + " " + params);
    }
}
