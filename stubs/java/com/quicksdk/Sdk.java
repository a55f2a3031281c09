// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk;

import android.app.Activity;

/** The host's current game activity, set by the host. */
public class Sdk {
    private static final Sdk instance = new Sdk();
    private Activity activity;

    public static Sdk getInstance() {
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
