// Stand-in for the Douyin open SDK com.bytedance.sdk.open (not served here): only the members this project and its login router call.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static String clientKey;

    public static boolean init(DouYinOpenConfig config) {
        clientKey = config.clientKey;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, clientKey);
    }
}
