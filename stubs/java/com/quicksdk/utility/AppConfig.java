// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.utility;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The host's channel config, read by init(Context) from the app's assets file quicksdk_config.properties
 * (keys e.g. quicksdk_channel_name, quicksdk_channel_type, quicksdk_product_code). Missing values are "".
 */
public class AppConfig {
    public static final String CONFIG_FILE = "quicksdk_config.properties";
    private static final AppConfig instance = new AppConfig();
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return instance;
    }

    /** Called by the host when it starts; a missing file leaves every value "". */
    public void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            values.clear();
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key, "");
    }

    public String getChannelType() {
        return getConfigValue("quicksdk_channel_type");
    }

    public String getProductCode() {
        return getConfigValue("quicksdk_product_code");
    }
}
