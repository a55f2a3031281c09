// Stand-in for the Aliyun number-auth SDK com.mobile.auth.gatewayauth (not served here): only the members this project calls.
package com.mobile.auth.gatewayauth;

/** Results arrive as JSON strings that TokenRet.fromJson reads. */
public interface TokenResultListener {
    void onTokenSuccess(String json);

    void onTokenFailed(String json);
}
