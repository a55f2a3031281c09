// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
