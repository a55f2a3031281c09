// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... result);

    void onFailed(Object... result);
}
