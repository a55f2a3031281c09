// Stand-in for the Aliyun number-auth SDK com.mobile.auth.gatewayauth (not served here): only the members this project calls.
package com.mobile.auth.gatewayauth;

/** The auth page's look; the stand-in shows no page, so the settings are not kept. */
public class AuthUIConfig {
    public static class Builder {
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int base, int color) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setCheckboxHidden(boolean b) { return this; }
        public Builder setUncheckedImgPath(String path) { return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setCheckBoxWidth(int v) { return this; }
        public Builder setCheckBoxHeight(int v) { return this; }
        public Builder setNavHidden(boolean b) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setStatusBarColor(int v) { return this; }
        public Builder setStatusBarHidden(boolean b) { return this; }
        public Builder setStatusBarUIFlag(int v) { return this; }
        public Builder setWebNavColor(int v) { return this; }
        public Builder setWebViewStatusBarColor(int v) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String s) { return this; }
        public Builder setVendorPrivacySuffix(String s) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int v) { return this; }
        public Builder setLogBtnBackgroundPath(String path) { return this; }
        public Builder setNavReturnHidden(boolean b) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setSloganHidden(boolean b) { return this; }
        public Builder setSwitchAccHidden(boolean b) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setSwitchOffsetY(int v) { return this; }
        public Builder setSwitchAccTextSize(int v) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setDialogWidth(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }
        public Builder setDialogBottom(boolean b) { return this; }
        public Builder setScreenOrientation(int v) { return this; }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
