/*
 * A lazily created shared instance that holds one debug flag, false until setDebugValues changes
 * it.
 */
package com.torrevan.baselib.log;

import android.content.Context;

/**
 * 调试开关：游戏在隐私弹窗时传入，决定使用测试域名还是正式域名
 */
public class DebugHelper {
    private static DebugHelper instance;
    private boolean debugOn = false;

    /**
     * synchronized so that two threads asking at the same time cannot create two instances.
     */
    public static synchronized DebugHelper getInstance() {
        if (instance == null) {
            instance = new DebugHelper();
        }
        return instance;
    }

    public void setDebugValues(Context context, boolean debug) {
        // Overwrites the flag, so the last call wins.
        this.debugOn = debug;
    }

    public boolean isDebugOn() {
        return debugOn;
    }
}
