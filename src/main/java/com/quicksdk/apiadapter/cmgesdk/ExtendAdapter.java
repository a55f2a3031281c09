/*
 * Reports which extended function codes this channel supports and opens the platform user center
 * through SdkApiManager. The parameter-taking entry points only log or do nothing.
 */
package com.quicksdk.apiadapter.cmgesdk;

import android.app.Activity;
import android.util.Log;

import com.torrevan.logic.manager.SdkApiManager;
import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;

/**
 * ExtendAdapter
 * 处理游戏扩展功能, 例如个人中心等.
 */
public class ExtendAdapter implements IExtendAdapter {

    /**
     * SDK标识
     */
    private String tag = ActivityAdapter.tag;

    @Override
    public boolean isFunctionSupported(int funcType) {
        // Codes 105, 0 and 102 are reported as supported; any other code, e.g. 7, returns false.
        switch (funcType) {
            case 105:
            case 0:
            case 102:
                return true;
            default:
                return false;
        }
    }

    @Override
    public String callFunction(Activity act, int funcType) {
        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
        // Only 102 leads to an action, opening the platform user center. Every code, including 105
        // and 0, gets an empty string back.
        switch (funcType) {
            case 102:
                //用户中心
                SdkApiManager.getInstance().showGameUserCenter(act);
                break;
        }
        return "";
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity act, int funcType,
                                               BaseCallBack callBack, Object... params) {

        Log.d(tag, "callFunctionWithParamsCallBack funcType===" + funcType);
    }

    @Override
    public void callFunctionWithParams(Activity act, int funcType, Object... params) {
    }

    /**
     * Same lazily created singleton holder as the other adapters.
     */
    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }
}
