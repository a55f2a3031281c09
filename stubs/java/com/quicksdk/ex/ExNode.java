// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.ex;

/** Where an adapter error happened. */
public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
