// Stand-in for the com.gism.sdk conversion SDK (not served here): only the members this project calls.
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    /** Events received, for tests to read. */
    public static final List<String> events = new ArrayList<>();
    public static GismConfig config;

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
    }

    public static void onLaunchApp() {
        events.add("launch");
    }

    public static void onExitApp() {
        events.add("exit");
    }

    public static void onEvent(String event) {
        events.add(event);
    }
}
