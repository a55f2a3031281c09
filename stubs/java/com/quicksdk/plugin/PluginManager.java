// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.plugin;

import com.quicksdk.BaseCallBack;

import java.util.ArrayList;
import java.util.List;

/** Calls the host's plugin for a node; the stand-in has no plugins, records the call and hands the parameters back to the callback. */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    /** Calls received, as the node followed by the parameters, for tests to read. */
    public static final List<Object[]> calls = new ArrayList<>();

    public static PluginManager getInstance() {
        return instance;
    }

    public void callPlugin(PluginNode node, BaseCallBack callBack, Object... params) {
        Object[] call = new Object[params.length + 1];
        call[0] = node;
        System.arraycopy(params, 0, call, 1, params.length);
        calls.add(call);
        callBack.onSuccess(params);
    }
}
