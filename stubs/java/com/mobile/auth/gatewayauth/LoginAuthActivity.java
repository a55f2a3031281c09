// Stand-in for the Aliyun number-auth SDK com.mobile.auth.gatewayauth (not served here): only the members this project calls.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

/** The SDK's auth page; the stand-in answers tokens without opening it. */
public class LoginAuthActivity extends Activity {
}
