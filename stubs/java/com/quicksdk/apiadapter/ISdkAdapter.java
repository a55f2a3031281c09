// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity act);

    boolean isShowExitDialog();

    void exit(Activity act);

    void checkUpdate(Activity act);
}
