// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.ex;

import android.util.Log;

/** Collects the errors the adapters report; the stand-in logs them. */
public class ExCollector {
    public static void reportError(Exception e, ExNode node) {
        Log.e("ExCollector", node + ": " + e);
    }
}
