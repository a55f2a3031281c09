// Stand-in for the Douyin open SDK com.bytedance.sdk.open (not served here): only the members this project and its login router call.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
