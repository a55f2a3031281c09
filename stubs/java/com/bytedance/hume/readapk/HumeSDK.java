// Stand-in for the com.bytedance.hume.readapk channel reader (not served here): only the members this project calls.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    /** No channel is written into this build's apk. */
    public static String getChannel(Context context) {
        return "";
    }

    public static String getVersion() {
        return "stand-in";
    }
}
