// Stand-in for the com.bytedance.sdk.openadsdk ad SDK (not served here): only the members this project calls.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD, PRELOAD
}
