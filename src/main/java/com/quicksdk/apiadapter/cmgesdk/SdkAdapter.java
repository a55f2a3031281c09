/*
 * Connects QuickSDK's init and exit flow to SdkApiManager and relays the results to QuickSDK's
 * init and exit notifiers. init starts the platform initialization and registers a logout listener
 * that forwards to UserAdapter; a successful initialization reaches the game three seconds later.
 * exit first submits the current role data when UserAdapter holds any, then asks the platform to
 * quit the game. Failures reach the notifiers as messages; thrown ones are also logged in full and
 * sent to ExCollector.
 */
package com.quicksdk.apiadapter.cmgesdk;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SdkAdapter
 * 实现初始化，退出接口的渠道.
 */
public class SdkAdapter implements ISdkAdapter {

    /**
     * SDK标识
     */
    private static String tag = ActivityAdapter.tag;
    /**
     * 是否显示退出确认页面
     */
    private boolean channelHasExitDialog = true;

    /**
     * 初始化回调通知. 所有的初始化成功都调用这个方法
     */
    public void initSuccessed() {
        Log.d(tag, "init successed");

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // Each notify helper checks for a registered notifier first, so results that arrive
            // before the game sets one are only logged.
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    /**
     * 初始化失败回调通知. 所有的初始化失败都调用这个方法
     *
     * @param ex 具体异常
     */
    public void initFailed(Throwable ex) {
        Log.e(tag, "init failed");

        SdkAdapter.printThrowableInfo(ex);

        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // The notifier receives only the exception message, which may be null; the trace goes
            // to the log.
            QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
        }
    }


    /**
     * 初始化失败回调通知. 所有的初始化失败, 调用这个API方法
     *
     * @param content 具体字符串
     */
    public void initFailed(String content) {
        Log.e(tag, "init failed:" + content);

        // 如果渠道有通知在初始化时失败，请尽量调用此函数
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // Null content is passed on as an empty string.
            QuickSDK.getInstance().getInitNotifier().onFailed(content == null ? "" : content, "");
        }


    }

    /**
     * 退出回调通知. 所有的退出成功都调用这个方法
     */
    public void exitSuccessed() {
        Log.d(tag, "exit successed");

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    /**
     * 退出失败回调通知. 所有的退出失败都用这个方法
     *
     * @param ex 具体异常
     */
    public void exitFailed(Throwable ex) {
        Log.e(tag, "exit failed");

        SdkAdapter.printThrowableInfo(ex);

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    /**
     * 退出失败回调通知. 所有的退出失败都用这个方法
     *
     * @param content 具体字符串
     */
    public void exitFailed(String content) {
        Log.e(tag, "exit failed :" + content);

        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(content == null ? "" : content, "");
        }

    }

    /**
     * 打印异常信息
     *
     * @param ex 具体异常
     */
    public static void printThrowableInfo(Throwable ex) {
        Log.e(tag, "====printThrowableInfo begin====");
        // The trace is printed into a StringWriter so it lands in the log as one entry between the
        // begin and end markers.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Log.e(tag, sw.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }

    @Override
    public String getChannelSdkVersion() {
        // 获取具体渠道SDK的version Name
        return "2.3.2";
    }

    @Override
    public String getSdkSubVersion() {
        // 获取具体渠道SDK的version Code
        return "23";
    }

    @Override
    public void init(Activity act) {
        Log.d(tag, "init");

        try {
            // This call only starts initialization; success or failure arrives later through this
            // callback.
            SdkApiManager.getInstance().initAutoPrivacySdk(act, new IGameCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    // 延迟3秒通知初始化成功
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initSuccessed();
                        }
                    }, 3000);

                }

                @Override
                public void onFailure(int code, String msg) {
                    // Code and message are joined into one string, e.g. code 5 and "timeout" give
                    // "初始化失败,code=5msg=timeout".
                    initFailed("初始化失败,code=" + code + "msg=" + msg);
                }
            });

            /**
                登出监听
             */
            SdkApiManager.getInstance().setUserLogoutStateListener(act, new IGameCallBack<String>() {
                @Override
                public void onSuccess(String msg) {
                    // A platform logout is forwarded to UserAdapter; failures reported to this
                    // listener are ignored.
                    UserAdapter.getInstance().logoutSuccessed();
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while starting initialization are reported to ExCollector under
            // INIT and then to the game as a failure.
            ExCollector.reportError(e, ExNode.INIT);

            initFailed(e);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        // Returns the field, which nothing in this class changes from true.
        return channelHasExitDialog;
    }

    @Override
    public void exit(final Activity act) {
        Log.d(tag, "exit");

        /*
            退出之前先提交一条 type=4 的角色数据
         */
        if (UserAdapter.getInstance().getGameRoleInfo() != null){
            // Type 4 role data goes to the platform before the exit request. A null power is sent
            // as "0", and the level is sent both as the raw string and as an int converted by
            // AndroidSystemUtils.
            UserExtraData extraData = new UserExtraData();
            extraData.setType(4);
            if (UserAdapter.getInstance().getGameRoleInfo().getGameRolePower() != null)
                extraData.setPower(UserAdapter.getInstance().getGameRoleInfo().getGameRolePower());
            else
                extraData.setPower("0");
            extraData.setRoleId(UserAdapter.getInstance().getGameRoleInfo().getGameRoleID());//游戏角色id
            extraData.setRoleLevel(UserAdapter.getInstance().getGameRoleInfo().getGameRoleLevel());
            extraData.setLevel(AndroidSystemUtils.getIntFromString(UserAdapter.getInstance().getGameRoleInfo().getGameRoleLevel()));
            extraData.setRoleName(UserAdapter.getInstance().getGameRoleInfo().getGameRoleName());//游戏角色名称
            extraData.setServerId(UserAdapter.getInstance().getGameRoleInfo().getServerID());//游戏区id
            extraData.setServerName(UserAdapter.getInstance().getGameRoleInfo().getServerName());//游戏区名
            extraData.setVip(UserAdapter.getInstance().getGameRoleInfo().getVipLevel());//角色vip等级
            // This submission sits before the try block, so only failures of doExitGame go to
            // ExCollector and exitFailed.
            SdkApiManager.getInstance().submitExtraData(act, extraData);
        }

        try {
            /**
             * 退出游戏
             */
            SdkApiManager.getInstance().doExitGame(act, new IGameCallBack<String>() {
                @Override
                public void onSuccess(String msg) {
                    exitSuccessed();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The platform message is prefixed with "退出失败，" before reaching the exit
                    // notifier.
                    exitFailed("退出失败，" + msg);
                }
            });

        } catch (Exception e) {
            // Thrown exceptions are reported under EXIT and then passed to exitFailed, which logs
            // the trace.
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }

    }

    @Override
	public void checkUpdate(Activity act) {

    }

    /**
     * Same lazily created singleton holder as the other adapters.
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

}
