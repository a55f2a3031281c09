/*
 * Hosts the QuickSDK channel adapter in a small activity so each adapter call and each
 * SdkApiManager call can be started from a button and its outcome recorded. onCreate first loads
 * AppConfig, registers the activity with Sdk and installs the logging notifiers. It then hands
 * application init and onCreate to adtActivity() and only afterwards builds the button list. Every
 * later lifecycle callback goes to the same adapter. Results come back only through the notifiers,
 * the print callbacks and the ad listener, and each of them calls log, which appends to the static
 * transcript and echoes the line to standard output.
 */
package com.torrevan.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;
import com.torrevan.logic.manager.IGameAdCallBack;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: plays the game and the QuickSDK framework that hosts the channel adapter. It sets the notifiers
 * (printing what they receive), loads AdapterFactory, forwards its lifecycle to adtActivity() and has one button a call.
 */
public class ExampleGameActivity extends Activity {
    /** Everything the example printed, in order. */
    public static final List<String> transcript = new CopyOnWriteArrayList<>();
    /**
     * One factory per activity instance; the buttons and every lifecycle forward reach the
     * adapters through this same object.
     */
    private final IAdapterFactory factory = new AdapterFactory();
    /**
     * Fetched once when the activity is constructed and used by the buttons that call
     * SdkApiManager directly.
     */
    private final SdkApiManager sdk = SdkApiManager.getInstance();

    /**
     * The transcript is a CopyOnWriteArrayList, so a line can be added from any thread while
     * another thread iterates a snapshot, as ExampleRun does when it polls with contains. Being
     * static, it keeps the lines of every activity instance in the process.
     */
    public static void log(String line) {
        transcript.add(line);
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig is initialised before the next line reads the channel name and product code
        // from it.
        AppConfig.getInstance().init(this);
        log("framework: channel " + AppConfig.getInstance().getConfigValue("quicksdk_channel_name") + ", product " + AppConfig.getInstance().getProductCode());
        // The activity is registered with Sdk and the notifiers are installed before the adapter's
        // onApplicationInit and onCreate run, so any result the adapter reports during startup
        // already finds a notifier.
        Sdk.getInstance().setActivity(this);
        setNotifiers();
        // Application-level init is driven from the activity with getApplicationContext, and it
        // runs before the adapter's onCreate.
        factory.adtActivity().onApplicationInit(getApplicationContext());
        factory.adtActivity().onCreate(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Built once and captured by the role, report and pay buttons, so all of them send the
        // same data: server 1, role 1001, level 10.
        GameRoleInfo role = role();
        add(list, "init", () -> factory.adtSdk().init(this));
        add(list, "login", () -> factory.adtUser().login(this));
        add(list, "logout", () -> factory.adtUser().logout(this));
        add(list, "setGameRoleInfo", () -> factory.adtUser().setGameRoleInfo(this, role, false));
        // extra(role) copies the shared role into a new UserExtraInfo each time the button is
        // clicked.
        add(list, "submitGameRoleInfo", () -> factory.adtUser().submitGameRoleInfo(this, extra(role)));
        // Each click makes a new order whose cp order id comes from the clock, so two clicks at
        // least a millisecond apart carry different ids. The id is also passed separately,
        // followed by an empty string.
        add(list, "pay", () -> {
            OrderInfo order = order();
            factory.adtPay().pay(this, order.getCpOrderID(), "", order, role);
        });
        // The number 102 is passed to callFunction as given; its return value is only logged.
        add(list, "userCenter", () -> log("callFunction(102) = " + factory.adtExtend().callFunction(this, 102)));
        add(list, "exit", () -> factory.adtSdk().exit(this));
        // print(label) prefixes every onSuccess and onFailure line with the call name, so results
        // that arrive later or out of order can still be matched to their call.
        add(list, "bindPhone", () -> sdk.bindPhone(this, print("bindPhone")));
        add(list, "gotoRealName", () -> sdk.gotoRealName(this, print("gotoRealName")));
        add(list, "queryRealNameInfo", () -> sdk.queryRealNameInfo(this, print("queryRealNameInfo")));
        add(list, "queryRealNameSwitch", () -> sdk.queryRealNameSwitch(this, print("queryRealNameSwitch")));
        add(list, "realNameInfoChange", () -> sdk.realNameInfoChange(this, print("realNameInfoChange")));
        add(list, "showCustomerService", () -> sdk.showCustomerService(this));
        add(list, "getChannelSortId", () -> log("getChannelSortId = " + sdk.getChannelSortId(this)));
        add(list, "scanQRCode", () -> sdk.scanQRCode(this));
        // Ad events reach the transcript only through the listener this button installs, so it has
        // to be clicked before loading or showing an ad if those events are to be seen.
        add(list, "setRewardAdInteractionListener", () -> sdk.setRewardAdInteractionListener(adListener()));
        add(list, "loadRewardVideoAd", () -> sdk.loadRewardVideoAd(this, "reward-1", "role-1001", false));
        add(list, "showAd", sdk::showAd);
        add(list, "initSdk", () -> sdk.initSdk(this, print("initSdk")));
        add(list, "showPrivacyDialog", () -> sdk.showPrivacyDialog(this, false, print("showPrivacyDialog")));
        // The list sits inside a ScrollView so buttons below the edge of the screen can still be
        // reached.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** One button, tagged with its label. */
    private void add(LinearLayout list, String label, Runnable call) {
        Button button = new Button(this);
        button.setText(label);
        // The label is also the view tag, which is how ExampleRun.click finds a button with
        // findViewWithTag. Labels must therefore stay unique, because a lookup returns the first
        // view whose tag matches.
        button.setTag(label);
        button.setOnClickListener(v -> {
            // The click is logged before the call runs, so it appears in the transcript ahead of
            // any notifier line that the call produces synchronously.
            log("click " + label);
            call.run();
        });
        list.addView(button);
    }

    /**
     * Generic so one helper serves callbacks of any result type. The result is joined into the
     * line by string concatenation, so a null result prints as "null".
     */
    private static <T> IGameCallBack<T> print(String call) {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                log(call + " onSuccess: " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                log(call + " onFailure: " + code + " " + msg);
            }
        };
    }

    /**
     * Every notifier only logs. Failure notifiers log the message and drop the trace. Login
     * success prints both uid and token, while switch-account success prints only uid.
     */
    private void setNotifiers() {
        QuickSDK quick = QuickSDK.getInstance();
        quick.setInitNotifier(new InitNotifier() {
            public void onSuccess() { log("InitNotifier.onSuccess"); }
            public void onFailed(String message, String trace) { log("InitNotifier.onFailed: " + message); }
        });
        quick.setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { log("LoginNotifier.onSuccess: uid=" + user.getUID() + " token=" + user.getToken()); }
            public void onCancel() { log("LoginNotifier.onCancel"); }
            public void onFailed(String message, String trace) { log("LoginNotifier.onFailed: " + message); }
        });
        quick.setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { log("LogoutNotifier.onSuccess"); }
            public void onFailed(String message, String trace) { log("LogoutNotifier.onFailed: " + message); }
        });
        quick.setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo user) { log("SwitchAccountNotifier.onSuccess: uid=" + user.getUID()); }
            public void onCancel() { log("SwitchAccountNotifier.onCancel"); }
            public void onFailed(String message, String trace) { log("SwitchAccountNotifier.onFailed: " + message); }
        });
        quick.setPayNotifier(new PayNotifier() {
            // extras is received but not logged.
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { log("PayNotifier.onSuccess: " + sdkOrderID + " " + cpOrderID); }
            public void onCancel(String cpOrderID) { log("PayNotifier.onCancel: " + cpOrderID); }
            public void onFailed(String cpOrderID, String message, String trace) { log("PayNotifier.onFailed: " + cpOrderID + " " + message); }
        });
        quick.setExitNotifier(new ExitNotifier() {
            public void onSuccess() { log("ExitNotifier.onSuccess"); }
            public void onFailed(String message, String trace) { log("ExitNotifier.onFailed: " + message); }
        });
    }

    /**
     * Returns a new listener on every call. onRewardArrived logs name and amount but leaves out
     * value.
     */
    private static IGameAdCallBack adListener() {
        return new IGameAdCallBack() {
            public void onAdLoadSuccess() { log("ad onAdLoadSuccess"); }
            public void onAdLoadFail(String msg) { log("ad onAdLoadFail: " + msg); }
            public void onAdShow() { log("ad onAdShow"); }
            public void onAdClose() { log("ad onAdClose"); }
            public void onVideoError() { log("ad onVideoError"); }
            public void onVideoComplete() { log("ad onVideoComplete"); }
            public void onSkippedVideo() { log("ad onSkippedVideo"); }
            public void onAdVideoBarClick() { log("ad onAdVideoBarClick"); }
            public void onRewardArrived(String name, int amount, float value) { log("ad onRewardArrived: " + name + " x" + amount); }
        };
    }

    /**
     * Every field is set as a string, including level, power and the numeric ids; extra() later
     * parses the level back into a number.
     */
    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一区");
        role.setGameRoleID("1001");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setVipLevel("1");
        role.setGameRolePower("3000");
        return role;
    }

    private static UserExtraInfo extra(GameRoleInfo role) {
        UserExtraInfo extra = new UserExtraInfo();
        extra.setType(2);
        extra.setServerId(role.getServerID());
        extra.setServerName(role.getServerName());
        extra.setRoleId(role.getGameRoleID());
        extra.setRoleName(role.getGameRoleName());
        // Integer.parseInt turns "10" into 10. A level that is not numeric would throw
        // NumberFormatException when the report button is clicked.
        extra.setLevel(Integer.parseInt(role.getGameRoleLevel()));
        extra.setVip(role.getVipLevel());
        extra.setPower(role.getGameRolePower());
        return extra;
    }

    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        // Example: if currentTimeMillis returns 1000, the id is "cp-1000".
        order.setCpOrderID("cp-" + System.currentTimeMillis());
        order.setGoodsID("gem60");
        order.setGoodsName("60 钻石");
        order.setGoodsDesc("60 钻石");
        // Count 60 and amount 6 are set separately; nothing in this code derives one from the
        // other.
        order.setCount(60);
        order.setAmount(6);
        return order;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start, restart and resume are forwarded after super, so the adapter sees an activity
        // that has already reached that state.
        factory.adtActivity().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        factory.adtActivity().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        factory.adtActivity().onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the order is reversed: pause, stop and destroy are forwarded before
        // super, while the activity is still in its earlier state.
        factory.adtActivity().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        factory.adtActivity().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        factory.adtActivity().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This forward, and the permission, configuration and focus forwards below, pass only the
        // event data and not the activity.
        factory.adtActivity().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        factory.adtActivity().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        factory.adtActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        factory.adtActivity().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        factory.adtActivity().onWindowFocusChanged(hasFocus);
    }
}
