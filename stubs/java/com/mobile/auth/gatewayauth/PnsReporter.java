// Stand-in for the Aliyun number-auth SDK com.mobile.auth.gatewayauth (not served here): only the members this project calls.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
