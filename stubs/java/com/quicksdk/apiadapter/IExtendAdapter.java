// Plain stand-in of the QuickSDK host framework (not served anywhere), with only the members this project calls.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    boolean isFunctionSupported(int funcType);

    String callFunction(Activity act, int funcType);

    void callFunctionWithParamsCallBack(Activity act, int funcType, BaseCallBack callBack, Object... params);

    void callFunctionWithParams(Activity act, int funcType, Object... params);
}
