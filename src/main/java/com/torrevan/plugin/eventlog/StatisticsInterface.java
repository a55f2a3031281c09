/*
 * Lifecycle, account, payment and game-role callbacks implemented by each tracker class; the
 * implementations shown forward an event to their SDK only after their own init has succeeded.
 */
package com.torrevan.plugin.eventlog;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

public interface StatisticsInterface {
    void init(Application application);

    void start();

    void register(String uid, boolean newPlayer);

    void login(String uid);

    void purchase(boolean payState, float amount, String orderId);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void exit();

    void onGameUpgradeRole(int level);

    void onGameCreateRole(String name);

    void onEventClick(String eventName, HashMap<String, Object> params);
}
