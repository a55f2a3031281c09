/*
 * Drives the SDK's first-run path under Robolectric. It covers init through the host adapter or
 * through SdkApiManager, the privacy dialog that gates it, the retry screen shown when init fails,
 * and the permission and agreement calls made around it. Each test starts from a new Activity with
 * the server's init and tips error codes at zero and the static SdkInitManager.initSucceeded
 * cleared. Callbacks are recorded as strings in heard, so assertions compare exact texts in
 * arrival order. Asynchronous work is advanced by idling the main looper past the device-id wait
 * and by polling with waitFor.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AndroidRuntimeException;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.notifier.InitNotifier;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.util.LoginApiHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 5: first run and init, as the host and the game call them (API 35, so the API < 29 permission dialog is not reached). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunInitTest extends StandInTestBase {
    /**
     * Every callback made through record lands here as "name:result" or "name failed:code:msg", in
     * the order the SDK calls back.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the plain Activity through create, start and resume, so dialogs shown on
        // it have a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Zero error codes let the server answer normally; tests that want a failure set 500
        // before calling init.
        server.initErrorCode = 0;
        server.tipsErrorCode = 0;
        // The flag is static, so a success left by an earlier test would otherwise make waitFor
        // return at once.
        SdkInitManager.initSucceeded = false;
    }

    /**
     * Tags each answer with a name so init, privacy and permission replies can be told apart; for
     * example, record("init") failing with -1 and "SDK INIT FAILURE" adds "init failed:-1:SDK INIT
     * FAILURE".
     */
    private IGameCallBack<String> record(String name) {
        return new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                heard.add(name + ":" + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(name + " failed:" + code + ":" + msg);
            }
        };
    }

    /** Init waits 2 s for device ids (none under Robolectric) before it asks the server. */
    private static void passDeviceIdWait() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * In the host path, the agreement is stored, a device id registered and activated, config
     * copied into GameConfig and the InitNotifier told only after the user agrees.
     */
    @Test
    public void adapterInitShowsServerPrivacyThenAgreeingInitsAndNotifiesTheHost() throws Exception {
        List<String> notices = new ArrayList<>();
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                notices.add("success");
            }

            @Override
            public void onFailed(String message, String trace) {
                notices.add("failed:" + message);
            }
        });
        new AdapterFactory().adtSdk().init(activity);
        Dialog privacy = dialog(PrivacyDialog.class);
        // The dialog fills its WebView with loadDataWithBaseURL, so the shadow's last call holds
        // the HTML; it must contain the server's agreement link.
        String html = shadowOf((WebView) view(privacy, "edf_privacy_des_web")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<div>欢迎来到本游戏") && html.contains("href='" + server.privacy.get("privacyAgreementUrl").getAsString() + "'"));
        // The ad app id from the privacy response is already in GameConfig before the user
        // answers.
        assertEquals(server.privacy.getAsJsonObject("adDTO").get("appId").getAsString(), GameConfig.adAppId);

        click(privacy, "edf_privacy_agree_btn");
        // Agreeing is persisted under the dialog's file name and key before init goes on.
        assertTrue(SharedPreferencesUtils.getBooleanValueFormXML(activity, PrivacyDialog.AGREEMENT_FILE_NAME, PrivacyDialog.AGREEMENT_STATE_KEY));
        passDeviceIdWait();
        // Init completes asynchronously after the wait, so the test polls the static flag instead
        // of asserting at once.
        waitFor(() -> SdkInitManager.initSucceeded);
        String deviceId = SharedPreferencesUtils.getStringValueFormXML(activity, "edfdeviceids", "deviceId");
        // The locally saved device id must be one the server issued, and the server must later
        // record its activation.
        assertTrue(server.devices.containsValue(deviceId));
        waitFor(() -> server.activations.contains(deviceId));
        assertEquals(server.uiConfig.get("customerServiceUrl").getAsString(), GameConfig.customerServiceUrl);
        // Further idling lets delayed notifier calls arrive; every notice must be a success, so a
        // failure posted later would also fail the test.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(notices.isEmpty());
        assertTrue(notices.toString(), notices.stream().allMatch("success"::equals));
    }

    @Test
    public void decliningPrivacyOpensTheExitDialog() throws Exception {
        new AdapterFactory().adtSdk().init(activity);
        click(dialog(PrivacyDialog.class), "edf_privacy_refuse_btn");
        dialog(ExitDialog.class);
    }

    @Test
    public void initSdkFailsOnServerErrorAndTheTipsScreenRetriesToSuccess() throws Exception {
        // A 500 from init makes initSdk fail with code -1 and also start LimitingTipsActivity with
        // viewType 2 as the retry screen.
        server.initErrorCode = 500;
        SdkApiManager.getInstance().initSdk(activity, record("init"));
        passDeviceIdWait();
        waitFor(() -> !heard.isEmpty());
        assertEquals("init failed:-1:SDK INIT FAILURE", heard.get(0));
        Intent tips = shadowOf(activity).getNextStartedActivity();
        assertEquals(LimitingTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(2, tips.getIntExtra("viewType", 0));

        // The error is cleared before the refresh tap so the retry succeeds; the tips screen
        // finishes as soon as it retries.
        server.initErrorCode = 0;
        LimitingTipsActivity screen = Robolectric.buildActivity(LimitingTipsActivity.class, tips).setup().get();
        click(screen, "error_message_refresh_img");
        assertTrue(screen.isFinishing());
        passDeviceIdWait();
        // Init asks for the agreement itself when the game did not show the privacy dialog first.
        click(dialog(PrivacyDialog.class), "edf_privacy_agree_btn");
        // The retry answers the callback passed to the first initSdk, so its success is the second
        // entry in heard.
        assertEquals("init:SDK INIT SUCCESS", heard.get(1));
        assertTrue(SdkInitManager.initSucceeded);
    }

    @Test
    public void initSucceedsWhenTheAntiAddictionTextsCannotBeFetched() throws Exception {
        // Only the anti-addiction texts fail here, and init still reports success, so those texts
        // are not required for it.
        server.tipsErrorCode = 500;
        SdkApiManager.getInstance().initSdk(activity, record("init"));
        passDeviceIdWait();
        waitFor(() -> !heard.isEmpty());
        assertEquals("[init:SDK INIT SUCCESS]", heard.toString());
        assertTrue(SdkInitManager.initSucceeded);
    }

    /** A device whose WebView is missing or being updated: its default user agent cannot be read. */
    @Implements(WebSettings.class)
    public static class NoWebViewSettings {
        @Implementation
        protected static String getDefaultUserAgent(Context context) {
            throw new AndroidRuntimeException("No WebView installed");
        }
    }

    @Test
    @Config(shadows = NoWebViewSettings.class)
    public void initFailsWhenTheDeviceInfoCannotBeRead() {
        // The user agent is held in DeviceUtils.ua; clearing it forces a new read, which throws
        // through the shadow.
        DeviceUtils.ua = null;
        SdkApiManager.getInstance().initSdk(activity, record("init"));
        // The failure is reported synchronously, since the assertion follows the call with no
        // looper idling.
        assertEquals("[init failed:-1:SDK INIT FAILURE]", heard.toString());
    }

    @Test
    public void privacyDialogAnswersOnAgreeAndPermissionAnswersOnTheForwardedResult() throws Exception {
        // showPrivacyDialog answers the game's callback on agree, without any init being run.
        SdkApiManager.getInstance().showPrivacyDialog(activity, false, record("privacy"));
        click(dialog(PrivacyDialog.class), "edf_privacy_agree_btn");
        assertEquals("privacy:已同意隐私协议", heard.get(0));

        // The request uses code 1 for READ_PHONE_STATE, and the request alone does not answer the
        // callback: heard still holds only the privacy entry.
        SdkApiManager.getInstance().initPermission(activity, record("permission"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertEquals(1, heard.size());
        // The result reaches the SDK through the host adapter's activity hooks: onCreate is called
        // first, then the grant is forwarded with the same code 1, which answers the permission
        // callback.
        AdapterFactory host = new AdapterFactory();
        host.adtActivity().onCreate(activity);
        host.adtActivity().onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("permission:权限已被触发", heard.get(1));
    }

    @Test
    public void agreementIsSavedForTheDeviceWhenNoUserIsLoggedIn() throws Exception {
        // With no user logged in, the server stores the agreement under a key starting with
        // "device:" and the value 1.
        LoginApiHelper.updateAgreePrivacy(activity, 1);
        waitFor(() -> !server.agreements.isEmpty());
        String who = server.agreements.keySet().iterator().next();
        assertTrue(who, who.startsWith("device:"));
        assertEquals(1, (int) server.agreements.get(who));
    }
}
