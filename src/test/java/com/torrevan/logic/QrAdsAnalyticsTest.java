/*
 * Drives the SDK's PC QR-code login, reward-video ads, analytics wrappers, shake detection and
 * debug panel through SdkApiManager and the host's AdapterFactory under Robolectric, with answers
 * coming from the shared `server`. Each test gets a fresh game activity from setUp, and
 * clearSingletons runs both before and after it so static ad, analytics and shake state and the
 * recorded SDK calls never carry over. hostInit must come before any call that needs an
 * initialised SDK. login builds on hostInit and returns once the game's callback has heard exactly
 * one login result. frame renders text as a camera preview buffer so CaptureActivity can decode it
 * as if the camera had seen it.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.gism.sdk.GismSDK;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qq.gdt.action.GDTAction;
import com.quicksdk.Sdk;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;
import com.quicksdk.shake.ShakeDetector;
import com.torrevan.StandInTestBase;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.google.zxing.activity.QrCodeConfirmActivity;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.manager.IGameAdCallBack;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.ad.AdTools;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.torrevan.standin.StandInServer;
import com.turbo.sdk.Turbo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 11: PC QR-code login, reward ads, analytics, shake and the debug panel, as the host and the game call them. */
@RunWith(RobolectricTestRunner.class)
public class QrAdsAnalyticsTest extends StandInTestBase {
    /**
     * Besides `results`, recordInto gets this list as its second sink; `game` is the single login
     * callback every doLogin in this class passes.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<LoginResult> results = new ArrayList<>();
    private final IGameCallBack<LoginResult> game = recordInto(results, heard);
    private final AdapterFactory host = new AdapterFactory();
    private ActivityController<Activity> run;
    private Activity activity;

    /**
     * These static properties on the shared server hold for every test in the class: account login
     * is the main method, visitor is also listed, and showBindMobile is off.
     */
    @BeforeClass
    public static void loginMethods() {
        server.loginMethodConfig.addProperty("mainLoginMethod", "CUSTOMER");
        server.loginMethodConfig.addProperty("loginMethods", "CUSTOMER|VISITOR");
        server.uiConfig.addProperty("showBindMobile", false);
    }

    /**
     * openDebugPanel is put back to false each time because the debug-panel test switches it on.
     * The empty Bundle declares no analytics keys, so no wrapper starts unless a test declares its
     * own meta-data.
     */
    @Before
    public void setUp() throws Exception {
        activity = (run = startGame()).get();
        server.serverEnvironmentConfig.addProperty("openDebugPanel", false);
        declareMetaData(new Bundle());
        clearSingletons();
    }

    /**
     * Clearing again after the game ends keeps static state from this test out of whichever test
     * class runs next.
     */
    @After
    public void tearDown() throws Exception {
        endGame(run);
        clearSingletons();
    }

    /** The ad, analytics and shake singletons and the stand-ins' records live for the whole JVM: each test starts them afresh. */
    private static void clearSingletons() throws Exception {
        // TTAdSdk.config is reset so the reward test's appId assertion can only pass if this
        // test's init set it.
        clearWrappers(AdTools.class);
        clearWrappers(StatisticsTools.class);
        TTAdSdk.config = null;
        // The private static `instance` is nulled through reflection so a later
        // ShakeDetector.getInstance() cannot return the previous test's object.
        Field shake = ShakeDetector.class.getDeclaredField("instance");
        shake.setAccessible(true);
        shake.set(null, null);
        for (List<?> records : Arrays.asList(GDTAction.actions, AppLog.events, BaiduAction.actions, GismSDK.events, Turbo.events, PluginManager.calls)) {
            records.clear();
        }
    }

    /** The host starts the application and the game's activity, then inits the SDK; the player agrees to the privacy texts. */
    private void hostInit() throws Exception {
        // Order matters: application init, then the activity's onCreate, and only then the SDK
        // init through the adapter.
        host.adtActivity().onApplicationInit(activity.getApplicationContext());
        host.adtActivity().onCreate(activity);
        initThroughAdapter(host, activity);
    }

    /**
     * The wait is for results.size() == 1, so a test that logs in again must clear `results`
     * first, as the analytics test does.
     */
    private StandInServer.User login(String account) throws Exception {
        hostInit();
        StandInServer.User user = realNamedUser(account, "secret01");
        SdkApiManager.getInstance().doLogin(activity, game);
        enterPassword(loginScreen(activity), account, "secret01");
        waitFor(() -> results.size() == 1);
        return user;
    }

    /** What a camera hands the scanner: an NV21 preview frame (Y plane, then chroma) showing the text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        // The camera is opened only to read the preview size the capture screen will see, so the
        // buffer length matches what onPreviewFrame expects.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        // The code is drawn as a square in the top-left corner. For example, a 640×480 preview
        // gives side 480 and a buffer of 640*480*3/2 = 460800 bytes.
        int side = Math.min(size.width, size.height);
        // A null text yields an all-false matrix, so the frame is plain white with nothing to
        // decode; scanRules relies on this.
        BitMatrix qr = text == null ? new BitMatrix(side) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value, so the interleaved V/U half after the Y plane adds no
        // colour; the loop below overwrites only the Y plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luminance 0 and everything else 255, so the pixels beyond
                // the square to the right are white margin.
                nv21[y * size.width + x] = x < side && y < side && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void scanAfterLoginDecodesThePcCodeAndConfirmingLogsThePcIn() throws Exception {
        StandInServer.User user = login("scan01");
        // Granting the camera permission first makes scanQRCode open CaptureActivity directly
        // instead of asking for permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SdkApiManager.getInstance().scanQRCode(activity);
        CaptureActivity capture = started(activity, CaptureActivity.class);
        String uuid = server.pcAndAds.pcQrCode();
        // The Camera argument is null because only the byte buffer is needed to decode.
        capture.onPreviewFrame(frame(uuid), null);
        QrCodeConfirmActivity confirm = started(capture, QrCodeConfirmActivity.class);
        assertTrue(capture.isFinishing());
        assertEquals(uuid, confirm.getIntent().getStringExtra("uuid"));
        // The confirm text is the tips string formatted with the logged-in account and the app's
        // label.
        assertEquals(string("edf_qrcodescan_login_tips", "scan01", activity.getApplicationInfo().loadLabel(activity.getPackageManager())),
                textOf(confirm, "scanner_confirm_content"));
        click(confirm, "scanner_confirm_btn");
        waitFor(confirm::isFinishing);
        // A confirmed code maps in pcSessions to the confirming user's id.
        assertEquals(user.userId, server.pcAndAds.pcSessions.get(uuid));
        assertEquals(string("edf_qrcodescan_login_success", "scan01"), ShadowToast.getTextOfLatestToast());

        // Cancelling a second code sends nothing.
        String other = server.pcAndAds.pcQrCode();
        // The confirm screen is built directly with the uuid extra, as the scanner would start it.
        Intent next = new Intent(activity, QrCodeConfirmActivity.class).putExtra("uuid", other);
        QrCodeConfirmActivity cancelled = Robolectric.buildActivity(QrCodeConfirmActivity.class, next).setup().get();
        click(cancelled, "scanner_toolbar_back");
        assertTrue(cancelled.isFinishing());
        // The pause gives any request a cancel might send time to reach the server before the code
        // is checked as still unconfirmed ("").
        Thread.sleep(200);
        assertEquals("", server.pcAndAds.pcSessions.get(other));
    }

    @Test
    public void withoutTheCameraPermissionTheScanAsksWithItsOwnCodeAndOpensOnTheForwardedGrant() throws Exception {
        // Only the host's onCreate runs here, with no SDK init, so the flow needs nothing beyond
        // the activity.
        host.adtActivity().onCreate(activity);
        List<String> init = new ArrayList<>();
        SdkApiManager.getInstance().initPermission(activity, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                init.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                init.add(msg);
            }
        });
        SdkApiManager.getInstance().scanQRCode(activity);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // The scan's request must not use code 1 and must include CAMERA. Together with the
        // still-empty `init` list below, this shows the grant goes to the scan and not to
        // initPermission's callback.
        assertTrue(code != 1 && Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Every intent started before the grant must be the system's permission request, so the
        // capture screen cannot have opened early.
        for (Intent system; (system = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, system.getAction());
        }
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // The grant is forwarded through the host's onRequestPermissionsResult, the path a host
        // activity uses.
        host.adtActivity().onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        started(activity, CaptureActivity.class);
        assertTrue(init.isEmpty());
    }

    @Test
    public void scanRules() throws Exception {
        // A frame without a code opens nothing; the scanner waits for the next one.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.onPreviewFrame(frame(null), null);
        // The sleep and the main-looper idle give any background decode time to post a result
        // before the test asserts that nothing started.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertFalse(capture.isFinishing());
        // Logged out: confirming says so and sends nothing.
        String uuid = server.pcAndAds.pcQrCode();
        Intent intent = new Intent(activity, QrCodeConfirmActivity.class).putExtra("uuid", uuid);
        QrCodeConfirmActivity confirm = Robolectric.buildActivity(QrCodeConfirmActivity.class, intent).setup().get();
        click(confirm, "scanner_confirm_btn");
        assertEquals(string("login_user_logout_state"), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm.isFinishing());
        assertEquals("", server.pcAndAds.pcSessions.get(uuid));
        // A code the PC no longer shows (already used) fails and the screen stays.
        login("scan02");
        // Mapping the code to another user id makes it look already used. The confirm must then
        // fail, keep the screen open and leave that mapping unchanged.
        server.pcAndAds.pcSessions.put(uuid, "10000001");
        confirm = Robolectric.buildActivity(QrCodeConfirmActivity.class, intent).setup().get();
        click(confirm, "scanner_confirm_btn");
        waitFor(() -> string("edf_qrcodescan_login_fail", "scan02").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
        assertEquals("10000001", server.pcAndAds.pcSessions.get(uuid));
    }

    /**
     * Each ad callback appends one token, so the tests can compare the exact order of events.
     */
    private final List<String> ads = new ArrayList<>();
    private final IGameAdCallBack gameAd = new IGameAdCallBack() {
        public void onAdLoadSuccess() { ads.add("loaded"); }
        public void onAdLoadFail(String msg) { ads.add("fail " + msg); }
        public void onAdShow() { ads.add("show"); }
        public void onAdClose() { ads.add("close"); }
        public void onVideoError() { ads.add("error"); }
        public void onVideoComplete() { ads.add("complete"); }
        public void onSkippedVideo() { ads.add("skip"); }
        public void onAdVideoBarClick() { ads.add("click"); }
        public void onRewardArrived(String name, int amount, float value) { ads.add("reward " + name + " " + amount); }
    };

    @Test
    public void rewardAdLoadsTheAppsAwardAndTheGameGetsShowCloseAndReward() throws Exception {
        // The award config is stored under the app's ad appId and the placement id "award-7". Its
        // rewardName and rewardAmount are what the game's reward callback must receive.
        JsonObject award = new JsonObject();
        award.addProperty("codeId", "901000007");
        award.addProperty("rewardName", "钻石");
        award.addProperty("rewardAmount", 5);
        award.addProperty("adLoadType", "PRELOAD");
        String appId = server.privacy.getAsJsonObject("adDTO").get("appId").getAsString();
        server.pcAndAds.awards.get(appId).put("award-7", award);
        hostInit();
        // This shows hostInit configured the ad SDK with the appId from the privacy config's
        // adDTO.
        assertEquals(appId, TTAdSdk.config.getAppId());
        SdkApiManager.getInstance().setRewardAdInteractionListener(gameAd);
        SdkApiManager.getInstance().loadRewardVideoAd(activity, "award-7", "ext-1", false);
        waitFor(() -> ads.contains("loaded"));
        SdkApiManager.getInstance().showAd();
        // showAd plays the whole ad synchronously, so all five events are already recorded when it
        // returns.
        assertEquals(Arrays.asList("loaded", "show", "complete", "reward 钻石 5", "close"), ads);
    }

    @Test
    public void rewardAdRules() throws Exception {
        hostInit();
        SdkApiManager.getInstance().setRewardAdInteractionListener(gameAd);
        // Showing before any load fails at once with the not-loaded message.
        SdkApiManager.getInstance().showAd();
        assertEquals("fail 当前广告未加载好", ads.get(0));
        SdkApiManager.getInstance().loadRewardVideoAd(activity, "award-9", "", false);
        waitFor(() -> ads.size() == 2);
        // An unknown placement fails its load with a message that names the placement id.
        assertEquals("fail 广告位未配置：award-9", ads.get(1));
        // A shown ad is gone: the next show reports it.
        SdkApiManager.getInstance().loadRewardVideoAd(activity, "award-1", "", false);
        waitFor(() -> ads.size() == 3);
        SdkApiManager.getInstance().showAd();
        SdkApiManager.getInstance().showAd();
        // "award-1" comes preconfigured on the server with a reward of 10 金币. The second showAd
        // finds the ad already consumed.
        assertEquals(Arrays.asList("loaded", "show", "complete", "reward 金币 10", "close", "fail 当前广告未加载好"), ads.subList(2, ads.size()));
        // An ad played as soon as it loads is gone too.
        ads.clear();
        // With true, the ad plays on load. Its show-to-close events come before "loaded", and a
        // later showAd has nothing left to show.
        SdkApiManager.getInstance().loadRewardVideoAd(activity, "award-1", "", true);
        waitFor(() -> ads.contains("loaded"));
        SdkApiManager.getInstance().showAd();
        assertEquals(Arrays.asList("show", "complete", "reward 金币 10", "close", "loaded", "fail 当前广告未加载好"), ads);
    }

    @Test
    public void analyticsStartedByTheSdkReachOnlyTheDeclaredStandIns() throws Exception {
        // Only the TouTiao and GDT keys are declared, so only those two wrappers may record
        // anything; the end of the test checks the other three stayed silent.
        Bundle meta = new Bundle();
        meta.putInt("TouTiaoAppId", 1001);
        meta.putInt("TouTiaoChannel", 7);
        meta.putInt("gdtActionSetID", 2002);
        meta.putString("gdtAppSecretKey", "gdt-key");
        declareMetaData(meta);
        login("stats01");
        // A new account's first login counts as a registration for GDT, and the TouTiao log
        // records it as a register event with method and success.
        waitFor(() -> GDTAction.actions.contains("REGISTER Account true"));
        assertEquals("START_APP", GDTAction.actions.get(0));
        assertEquals("2002", GDTAction.actionSetId);
        assertTrue(AppLog.events.toString(), AppLog.events.contains("register {\"method\":\"Account\",\"is_success\":true}"));

        // The next start logs in by the saved token: a login, not a registration.
        results.clear();
        SdkApiManager.getInstance().doLogin(activity, game);
        // The saved token brings up AutoLoginDialog. Idling the main looper for two seconds lets
        // its delayed login run.
        waitFor(() -> showing(AutoLoginDialog.class) != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> results.size() == 1);
        assertTrue(AppLog.events.toString(), AppLog.events.contains("log_in {}"));

        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("1");
        role.setServerID("s1");
        // true reports a role creation, and the second call with level 2 reports a level update.
        host.adtUser().setGameRoleInfo(activity, role, true);
        role.setGameRoleLevel("2");
        host.adtUser().setGameRoleInfo(activity, role, false);
        host.adtActivity().onResume(activity);
        host.adtActivity().onPause(activity);
        // GDT counts every resume as an app start.
        assertEquals(Arrays.asList("CREATE_ROLE 勇者", "UPDATE_LEVEL 2", "START_APP"), GDTAction.actions.subList(GDTAction.actions.size() - 3, GDTAction.actions.size()));
        List<String> last = AppLog.events.subList(AppLog.events.size() - 2, AppLog.events.size());
        // AppLog records activity lifecycle by the activity's simple class name, here "Activity".
        assertEquals(Arrays.asList("onResume Activity", "onPause Activity"), last);
        assertTrue(BaiduAction.actions.isEmpty() && GismSDK.events.isEmpty() && Turbo.events.isEmpty());
    }

    @Test
    public void anAppWithoutMetaDataStartsWithNoAnalytics() throws Exception {
        // Null meta-data means the app declares nothing at all; isSDKInit must be false for every
        // id from 1 to 5.
        declareMetaData(null);
        hostInit();
        for (int id = 1; id <= 5; id++) {
            assertFalse(StatisticsTools.isSDKInit(id));
        }
    }

    @Test
    public void aShakeWithARoleSetHandsTheRoleToTheHostsPlugin() throws Exception {
        Sdk.getInstance().setActivity(activity);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // A strong jolt before any role is set must reach no plugin.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 30}).build());
        assertTrue(PluginManager.calls.isEmpty());

        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleLevel("1");
        role.setServerID("s1");
        role.setVipLevel("0");
        host.adtUser().setGameRoleInfo(activity, role, false);
        // Setting a role is what registers the shake detector on the accelerometer.
        assertTrue(shadowOf(sensors).hasListener(ShakeDetector.getInstance(), accelerometer));
        // Calls made while setting the role are cleared so only shake-driven calls remain.
        PluginManager.calls.clear();
        // At rest nothing happens; a shake hands the role over.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        assertTrue(PluginManager.calls.isEmpty());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 30}).build());
        // Each recorded call is an Object[] of plugin node, activity and role.
        assertEquals(Arrays.asList(PluginNode.SET_GAME_ROLE, activity, role), Arrays.asList(PluginManager.calls.get(0)));
    }

    @Test
    public void debugPanelOpensFromTheLoginScreenOnlyWhenInitOpensIt() throws Exception {
        hostInit();
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = started(activity, LoginContainerActivity.class);
        View version = view(screen, "edf_login_sdk_version");
        // Eleven taps on the version label are the panel's trigger, but with openDebugPanel false
        // nothing starts.
        for (int i = 0; i < 11; i++) {
            version.performClick();
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("v2.3.2", textOf(screen, "edf_login_sdk_version"));
        screen.finish();

        server.serverEnvironmentConfig.addProperty("openDebugPanel", true);
        // Resetting initSucceeded makes initSdk run a full init again, which picks up the changed
        // server config.
        SdkInitManager.initSucceeded = false;
        SdkApiManager.getInstance().initSdk(activity, new IGameCallBack<String>() {
            public void onSuccess(String result) { }
            public void onFailure(int code, String msg) { }
        });
        // The main looper is idled so delayed init work runs before the wait on initSucceeded.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> SdkInitManager.initSucceeded);
        SdkApiManager.getInstance().doLogin(activity, game);
        screen = started(activity, LoginContainerActivity.class);
        version = view(screen, "edf_login_sdk_version");
        for (int i = 0; i < 11; i++) {
            version.performClick();
        }
        DebugPanelActivity panel = started(screen, DebugPanelActivity.class);
        String info = textOf(panel, "edf_debug_info");
        // The panel's info text begins with the SDK version, shows the debug switch as on, and
        // ends with the current GameConfig.userId.
        assertTrue(info, info.startsWith("SDK版本：v2.3.2") && info.contains("调试面板：" + string("edf_debug_on")));
        assertTrue(info, info.endsWith("用户ID：" + GameConfig.userId));
        click(panel, "edf_debug_close");
        assertTrue(panel.isFinishing());
    }
}
