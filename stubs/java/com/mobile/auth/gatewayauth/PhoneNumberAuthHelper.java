// Stand-in for the Aliyun number-auth SDK com.mobile.auth.gatewayauth (not served here): only the members this project calls.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

/** Answers a token for the number set in the system property edf.onekey.number, once setAuthSDKInfo has a secret. */
public class PhoneNumberAuthHelper {
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        // Each call makes a new helper, unlike the SDK, whose getInstance hands back one shared
        // helper.
        PhoneNumberAuthHelper helper = new PhoneNumberAuthHelper();
        helper.listener = listener;
        return helper;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public boolean checkEnvAvailable() {
        // True whenever a secret is set; the SDK checks the device's network and SIM instead.
        return !TextUtils.isEmpty(sdkInfo);
    }

    public void getLoginToken(Context context, int timeout) {
        final String number = System.getProperty("edf.onekey.number");
        final TokenResultListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(sdkInfo) || TextUtils.isEmpty(number)) {
                    l.onTokenFailed("{\"code\":\"600011\",\"msg\":\"no number\"}");
                } else {
                    l.onTokenSuccess("{\"code\":\"600000\",\"token\":" + JSONObject.quote("onekey-" + number) + "}");
                }
            }
        });
    }

    public void setActivityResultListener(ActivityResultListener listener) {
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }
}
