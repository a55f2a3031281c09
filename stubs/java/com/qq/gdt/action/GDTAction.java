// Stand-in for the com.qq.gdt.action conversion SDK (not served here): only the members this project calls.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    /** Actions received, for tests to read. */
    public static final List<String> actions = new ArrayList<>();
    public static String actionSetId;
    public static String channelId;

    public static void init(Context context, String setId, String secretKey, ChannelType channelType, String channel) {
        actionSetId = setId;
        channelId = channel;
    }

    public static void logAction(String type) {
        actions.add(type);
    }
}
