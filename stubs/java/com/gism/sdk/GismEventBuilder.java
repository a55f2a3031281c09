// Stand-in for the com.gism.sdk conversion SDK (not served here): only the members this project calls.
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** One builder for every event kind; build() gives the event as "name {params}". */
public class GismEventBuilder {
    private final String name;
    private final Map<String, Object> params = new LinkedHashMap<>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        params.put("success", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        params.put("type", type);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        params.put("success", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        params.put("amount", amount);
        return this;
    }

    public GismEventBuilder level(int level) {
        params.put("level", level);
        return this;
    }

    public String build() {
        return name + " " + params;
    }
}
