// Stand-in for the attribution SDK that TurboSDKTools wraps (not served here): only the members this project calls.
package com.turbo.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Turbo {
    /** Events received, for tests to read. */
    public static final List<String> events = new ArrayList<>();
    public static String appId;

    public static void init(Context context, String id, String appName, String channel) {
        appId = id;
    }

    public static void onAppActive() {
        events.add("active");
    }

    public static void onRegister() {
        events.add("register");
    }

    public static void onPay(double amount) {
        events.add("pay " + amount);
    }

    public static void onGameCreateRole(String name) {
        events.add("create_role " + name);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("upgrade_role " + level);
    }

    public static void onPassKeyGameCard() {
        events.add("pass_key_game_card");
    }

    public static void onVipLevelUp(int level) {
        events.add("vip_level_up " + level);
    }

    public static void onPageResume(Activity activity) {
        events.add("page_resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        events.add("page_pause " + activity.getClass().getSimpleName());
    }
}
