// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.plugin;

import com.quicksdk.BaseCallBack;

/** Calls the host's plugin for a node; the stand-in has no plugins and hands the parameters back to the callback. */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    public static PluginManager getInstance() {
        return instance;
    }

    public void callPlugin(PluginNode node, BaseCallBack callBack, Object... params) {
        callBack.onSuccess(params);
    }
}
