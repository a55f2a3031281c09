/*
 * Checks role reporting, the real-name calls, exit, channel-id lookup and OAID propagation through
 * SdkApiManager and the host adapters, against the shared `server`. setUp starts the game and runs
 * SDK init each time. tearDown detaches the anti-addiction callbacks from their singleton so they
 * cannot fire into a later test. login drives the password screen and returns once the game heard
 * an answer or the real-name dialog appeared, since an account without real name stops at that
 * gate. uploaded and assertReported poll the server because role uploads and event reports arrive
 * asynchronously.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.torrevan.standin.StandInServer;
import com.turbo.sdk.Turbo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/** Issue 10: role data, real name through SdkApiManager, exit and the channel id. */
@RunWith(RobolectricTestRunner.class)
public class RoleRealNameExitTest extends StandInTestBase {
    /**
     * recordInto gets `logins` as both of its sinks, so any login outcome ends login's wait.
     */
    private final List<Object> logins = new ArrayList<>();
    private final List<Object> heard = new ArrayList<>();
    private ActivityController<Activity> run;
    private Activity activity;

    /**
     * Only account login is offered, so loginScreen always opens the password form.
     */
    @BeforeClass
    public static void loginMethods() {
        server.loginMethodConfig.addProperty("mainLoginMethod", "CUSTOMER");
        server.loginMethodConfig.addProperty("loginMethods", "CUSTOMER");
        server.uiConfig.addProperty("showBindMobile", false);
    }

    @Before
    public void setUp() throws Exception {
        activity = (run = startGame()).get();
        initThroughSdkApi(activity);
    }

    @After
    public void tearDown() {
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(null);
        endGame(run);
    }

    /**
     * A user made without real name gets stopped by the real-name dialog on login instead of
     * reaching the game's callback.
     */
    private StandInServer.User user(String account, boolean realNamed) {
        return realNamed ? realNamedUser(account, "secret01") : server.accounts.add(account, "secret01");
    }

    /** A password login on the screen doLogin opens; it ends with the game's result or the real-name gate. */
    private void login(StandInServer.User user) throws Exception {
        SdkApiManager.getInstance().doLogin(activity, recordInto(logins, logins));
        enterPassword(loginScreen(activity), user.account, user.password);
        // Waiting on either condition lets the same helper serve users with and without real name.
        waitFor(() -> !logins.isEmpty() || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * Power, server id and server name are fixed so tests can assert the uploaded fields.
     */
    private static GameRoleInfo role(String id, String level, String vip) {
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID(id);
        role.setGameRoleName("剑士" + id);
        role.setGameRoleLevel(level);
        role.setGameRolePower("1200");
        role.setVipLevel(vip);
        role.setServerID("s1");
        role.setServerName("一区");
        return role;
    }

    /** The role the stand-in keeps for the user, once it has the given type. */
    private static JsonObject uploaded(StandInServer.User user, int type) throws InterruptedException {
        // The type must match as well as the key, because a record from an earlier call for the
        // same user may already be present.
        waitFor(() -> server.accounts.roles.containsKey(user.userId) && server.accounts.roles.get(user.userId).get("type").getAsInt() == type);
        return server.accounts.roles.get(user.userId);
    }

    private static void assertReported(String event, String roleId) throws InterruptedException {
        // An event matches only when both its event_name and its properties.roleId match.
        waitFor(() -> server.events.stream().anyMatch(e -> event.equals(text(e, "event_name"))
                && roleId.equals(text(e.getAsJsonObject("properties"), "roleId"))));
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        // Returns null when the object is missing, the key is absent or the value is JSON null, so
        // the polling lambdas never throw on events without properties.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Test
    public void roleDataIsUploadedReportedAndCountedByTheWrappers() throws Exception {
        // The game's app configures and starts the Turbo attribution wrapper.
        Bundle meta = new Bundle();
        meta.putInt("TurboSDKAppID", 3003);
        meta.putString("TurboSDKAppName", "示例游戏");
        meta.putInt("TurboSDKChannel", 1);
        declareMetaData(meta);
        // The wrappers are started by hand with the Turbo keys just declared, so Turbo records the
        // role events.
        StatisticsTools.init(RuntimeEnvironment.getApplication());
        try {
            StandInServer.User user = user("role01", true);
            login(user);
            IUserAdapter adapter = new AdapterFactory().adtUser();
            // true reports a creation, so the server's record gets type 1 and a create_up event is
            // logged.
            adapter.setGameRoleInfo(activity, role("r1", "5", "1"), true);
            JsonObject role = uploaded(user, 1);
            assertEquals("r1", role.get("roleId").getAsString());
            assertEquals("5", role.get("roleLevel").getAsString());
            assertEquals("s1", role.get("serverId").getAsString());
            assertEquals("1200", role.get("power").getAsString());
            assertReported("create_up", "r1");
            assertReported("submitExtraDataSuccess", "r1");
            assertTrue(Turbo.events.contains("create_role 剑士r1"));

            // false with a higher level reports a level-up: type 3 on the server, and Turbo logs
            // upgrade_role with the new level plus pass_key_game_card.
            adapter.setGameRoleInfo(activity, role("r1", "6", "1"), false);
            assertEquals("6", uploaded(user, 3).get("roleLevel").getAsString());
            assertReported("level_up", "r1");
            assertTrue(Turbo.events.contains("upgrade_role 6"));
            assertTrue(Turbo.events.contains("pass_key_game_card"));

            // Submitting type 5 stores the vip JSON on the server unchanged, while Turbo gets
            // vip_level_up with the parsed vipLevel, 2.
            UserExtraInfo info = new UserExtraInfo();
            info.setType(5);
            info.setRoleId("r1");
            info.setLevel(6);
            info.setServerId("s1");
            info.setVip("{\"vipLevel\":2}");
            adapter.submitGameRoleInfo(activity, info);
            assertEquals("{\"vipLevel\":2}", uploaded(user, 5).get("vip").getAsString());
            assertReported("vip_level_up", "r1");
            assertTrue(Turbo.events.contains("vip_level_up 2"));
        } finally {
            // The wrappers stay for the process; other tests expect none started.
            clearWrappers(StatisticsTools.class);
            Turbo.events.clear();
        }
    }

    @Test
    public void aRoleIdLevelOrServerIdOfZeroOrMinusOneIsRefusedBeforeSending() throws Exception {
        StandInServer.User user = user("role02", true);
        login(user);
        // Each row holds roleId, level, serverId and the expected toast, with exactly one bad
        // field: role id "0", level "-1" or server id "-1".
        String[][] refused = {{"0", "3", "s2", "角色ID不能为0或-1"}, {"r2", "-1", "s2", "角色等级不能为0或-1"}, {"r2", "3", "-1", "区服ID不能为0或-1"}};
        for (String[] r : refused) {
            UserExtraData data = new UserExtraData();
            data.setType(2);
            data.setRoleId(r[0]);
            data.setRoleLevel(r[1]);
            // The level goes in both as a string and as an int so neither field passes the check.
            data.setLevel(Integer.parseInt(r[1]));
            data.setServerId(r[2]);
            SdkApiManager.getInstance().submitExtraData(activity, data);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // The sleep and looper idle give a stray upload time to arrive before the test asserts the
        // server has no role for this user.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(server.accounts.roles.containsKey(user.userId));
    }

    @Test
    public void gotoRealNameAnswersTheLoginsRecordAtOnce() throws Exception {
        StandInServer.User user = user("real01", true);
        login(user);
        List<Object> answers = new ArrayList<>();
        SdkApiManager.getInstance().gotoRealName(activity, recordInto(answers, answers));
        // A user who already has a real name is answered synchronously from the login's record, so
        // the first answer is there as soon as the call returns.
        RealNameResult result = (RealNameResult) answers.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals(user.realNameId, result.getRealNameId());
        // The expected age comes from the birthday realNamedUser gives and today's date.
        assertEquals(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(), result.getAge());
    }

    @Test
    public void gotoRealNameOpensThePageAndItsSubmissionReachesTheCallback() throws Exception {
        StandInServer.User user = user("real02", false);
        login(user);
        // The user without a real name stops at the login gate, so the game has heard nothing.
        assertTrue(logins.isEmpty());
        List<Object> answers = new ArrayList<>();
        SdkApiManager.getInstance().gotoRealName(activity, recordInto(answers, answers));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.tips.get("realNameTips").getAsString(), shadowOf(notice).getMessage().toString());
        // The callback stays silent until the page submission completes.
        assertTrue(answers.isEmpty());
        submitOnThePage(notice, "110101200501011234");
        waitFor(() -> !answers.isEmpty());
        RealNameResult result = (RealNameResult) answers.get(0);
        assertEquals(1, result.getRealNameStatus());
        // The server issues "RN" plus the user id as the real-name id, and the expected age
        // follows from the submitted ID card.
        assertEquals("RN" + user.userId, result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(2005, 1, 1), LocalDate.now()).getYears(), result.getAge());
    }

    @Test
    public void realNameInfoChangeHearsTheRealNameTheLoginGateAskedFor() throws Exception {
        List<Object> changes = new ArrayList<>();
        // The change listener is registered before login, so the gate's own real-name submission
        // is enough to trigger it.
        SdkApiManager.getInstance().realNameInfoChange(activity, recordInto(changes, changes));
        StandInServer.User user = user("real03", false);
        login(user);
        submitOnThePage(ShadowAlertDialog.getLatestAlertDialog(), "110101199001011234");
        waitFor(() -> !changes.isEmpty());
        RealNameResult result = (RealNameResult) changes.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals("RN" + user.userId, result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), result.getAge());
        // Once real name is complete, the pending login also reaches the game.
        waitFor(() -> !logins.isEmpty());
    }

    /** Goes to the real-name page from the dialog and does what its script does: submit, then tell the SDK. */
    private void submitOnThePage(AlertDialog dialog, String idCard) throws Exception {
        ActivityController<WebRealNameActivity> page = realNamePage(dialog, activity);
        WebView web = contentWebView(page.get());
        // The token comes from the SDK info the page holds, and the server must answer the
        // submission with 200.
        assertEquals(200, submitRealName(sdkInfo(web).get("token").getAsString(), "张三", idCard));
        // Calling the page's completion hook with no argument must finish the real-name activity.
        callPage(web, "realNameAuthComplete", "");
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    @Test
    public void queryRealNameInfoAsksTheServerAndTheSwitchAnswersTheConfig() throws Exception {
        StandInServer.User user = user("real04", true);
        login(user);
        // The server-side record changes after login, so the expected id proves the query went to
        // the server instead of the cached login data.
        user.realNameId = "RN-renewed";
        user.birthday = "631152000000";
        List<Object> answers = new ArrayList<>();
        SdkApiManager.getInstance().queryRealNameInfo(activity, recordInto(answers, answers));
        waitFor(() -> !answers.isEmpty());
        RealNameResult result = (RealNameResult) answers.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals("RN-renewed", result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), result.getAge());

        SdkApiManager.getInstance().queryRealNameSwitch(activity, recordInto(answers, answers));
        // The switch answer is synchronous and reflects openGameTimeLimit from the last init's
        // config.
        assertEquals(true, answers.get(1));
        server.realNameConfig.addProperty("openGameTimeLimit", false);
        try {
            // Re-init is needed for the changed config to take effect; finally restores it because
            // the server config is shared by all tests.
            initThroughSdkApi(activity);
            SdkApiManager.getInstance().queryRealNameSwitch(activity, recordInto(answers, answers));
            assertEquals(false, answers.get(2));
        } finally {
            server.realNameConfig.addProperty("openGameTimeLimit", true);
        }
    }

    @Test
    public void realNameCallsNeedALoginAndTheRealNameSwitch() throws Exception {
        // Answers are recorded as code, colon, message. Both real-name calls fail with -1 while
        // logged out, whereas the switch query fails with the token-invalid text.
        String loggedOut = "-1:" + string("login_user_logout_state");
        SdkApiManager.getInstance().gotoRealName(activity, recordInto(heard, heard));
        SdkApiManager.getInstance().queryRealNameInfo(activity, recordInto(heard, heard));
        SdkApiManager.getInstance().queryRealNameSwitch(activity, recordInto(heard, heard));
        assertEquals(loggedOut, heard.get(0));
        assertEquals(loggedOut, heard.get(1));
        assertEquals("-1:" + string("login_account_token_invalid"), heard.get(2));
        assertEquals(string("login_user_logout_state"), ShadowToast.getTextOfLatestToast());

        // With login real name switched off, a login goes straight to the game and the real-name calls are refused.
        server.realNameConfig.addProperty("openLoginRealName", false);
        try {
            initThroughSdkApi(activity);
            login(user("real05", false));
            assertEquals(1, logins.size());
            SdkApiManager.getInstance().gotoRealName(activity, recordInto(heard, heard));
            assertEquals("-1:" + string("login_real_name_unopened"), heard.get(3));
        } finally {
            server.realNameConfig.addProperty("openLoginRealName", true);
        }
    }

    /** A process exit the SDK asks for, stopped so that the test can go on. */
    private static class Exited extends Error {
        final int status;

        Exited(int status) {
            this.status = status;
        }
    }

    @Test
    public void adapterExitSubmitsTheRoleClearsTheSessionAndNotifiesBeforeFinishing() throws Exception {
        StandInServer.User user = user("exit01", true);
        login(user);
        waitFor(() -> floatLabel() != null);
        new AdapterFactory().adtUser().setGameRoleInfo(activity, role("r9", "12", "3"), true);
        uploaded(user, 1);
        List<String> notified = new ArrayList<>();
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                notified.add("success, finishing=" + activity.isFinishing());
            }

            @Override
            public void onFailed(String message, String trace) {
                notified.add("failed " + message);
            }
        });
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed except process exit, which throws Exited carrying the status
        // so the test can go on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited(status);
            }
        });
        // -1 is the status if exit is never reached, so asserting 0 proves exit(0) was asked for.
        int status = -1;
        try {
            new AdapterFactory().adtSdk().exit(activity);
        } catch (Exited exited) {
            status = exited.status;
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status);
        // The notifier ran while the activity was not yet finishing, so notification comes before
        // finish.
        assertEquals("[success, finishing=false]", notified.toString());
        assertTrue(activity.isFinishing());
        // Exit uploads the last role as type 4 with its level and id.
        JsonObject role = uploaded(user, 4);
        assertEquals("12", role.get("roleLevel").getAsString());
        assertEquals("r9", role.get("roleId").getAsString());
        // The session is gone: no user token in either place and no floating label.
        assertNull(GameConfig.userToken);
        assertTrue(Constant.USER_TOKEN == null || Constant.USER_TOKEN.isEmpty());
        assertNull(floatLabel());
    }

    @Test
    public void channelIdComesFromTheAppsAssets() throws Exception {
        // example/assets/edf_config.properties, merged into this app's assets as a game's build merges them.
        assertEquals("2007001", SdkApiManager.getInstance().getChannelSortId(activity));
        // A game that ships no such file: its assets are the system's alone.
        Context bare = new ContextWrapper(activity) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertEquals("", SdkApiManager.getInstance().getChannelSortId(bare));
    }

    @Test
    public void deviceIdsCarryTheOaidTheProviderFound() throws Exception {
        // The cached OAID is cleared so the value can only come from TouTiao's observer;
        // AppLog.oaid is what that observer reports.
        DeviceUtils.oaid = null;
        AppLog.oaid = "oaid-7f3a";
        Bundle meta = new Bundle();
        meta.putInt("TouTiaoAppId", 1001);
        meta.putInt("TouTiaoChannel", 7);
        declareMetaData(meta);
        try {
            // Init's answer starts the TouTiao SDK, whose oaid observer stores what the provider reads.
            initThroughSdkApi(activity);
            waitFor(() -> "oaid-7f3a".equals(SharedPreferencesUtils.getStringValueFormXML(activity, "edfadeviceids", "MSA_OAID")));
            assertEquals("oaid-7f3a", EdfSDKManager.getInstance().getAndroidOAid(activity));
            // The event count before the second init limits the search to events that init
            // produced.
            int before = server.events.size();
            initThroughSdkApi(activity);
            // The next init reports itself with the oaid.
            waitFor(() -> server.events.stream().skip(before).anyMatch(e -> "init success".equals(text(e, "event_name"))
                    && "oaid-7f3a".equals(text(e.getAsJsonObject("properties"), "oaid"))));
        } finally {
            // Reset in finally because AppLog.oaid is static and would leak into other tests.
            AppLog.oaid = null;
        }
    }
}
