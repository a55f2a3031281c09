// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.plugin;

public enum PluginNode {
    SET_GAME_ROLE
}
