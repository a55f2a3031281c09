// Stand-in for the com.baidu.mobads.action conversion SDK (not served here): only the members this project calls.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaiduAction {
    /** Actions received, as "name params", for tests to read. */
    public static final List<String> actions = new ArrayList<>();
    public static long actionSetId;
    public static int privacyStatus;
    public static String oaid;

    /**
     * This stub only stores the id and ignores the context and secret key; the real SDK sets up
     * reporting here.
     */
    public static void init(Context context, long id, String secretKey) {
        actionSetId = id;
    }

    public static void enableClip(boolean enable) {
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void setPrintLog(boolean print) {
    }

    public static void setActivateInterval(Context context, int days) {
    }

    /**
     * Actions are only recorded in a list, not sent anywhere as the real SDK does.
     */
    public static void logAction(String type) {
        actions.add(type);
    }

    public static void logAction(String type, JSONObject params) {
        actions.add(type + " " + params);
    }

    public static void setOaid(String id) {
        oaid = id;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        actions.add("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
