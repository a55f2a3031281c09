package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserExtraInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 10: role data, real name through SdkApiManager, exit and the channel id. */
@RunWith(RobolectricTestRunner.class)
public class RoleRealNameExitTest extends StandInTestBase {
    private final List<Object> logins = new ArrayList<>();
    private final List<Object> heard = new ArrayList<>();
    private ActivityController<Activity> run;
    private Activity activity;

    @BeforeClass
    public static void loginMethods() {
        server.loginMethodConfig.addProperty("mainLoginMethod", "CUSTOMER");
        server.loginMethodConfig.addProperty("loginMethods", "CUSTOMER");
        server.uiConfig.addProperty("showBindMobile", false);
    }

    @Before
    public void setUp() throws Exception {
        activity = (run = Robolectric.buildActivity(Activity.class).setup()).get();
        GameConfig.reset();
        EdfSDKManager.getInstance().setLoginIng(false);
        DBHelper.getDatabaseInstance(activity).getWritableDatabase().delete("sdk_account", null, null);
        init();
    }

    @After
    public void tearDown() {
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(null);
        LoginManager.getInstance().clearLoginState(activity);
        DialogManager.getInstance().finishAllDialog();
        run.pause().stop().destroy();
    }

    private void init() throws Exception {
        SdkInitManager.initSucceeded = false;
        SdkApiManager.getInstance().initSdk(activity, into(new ArrayList<>()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> SdkInitManager.initSucceeded || ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing());
        if (!SdkInitManager.initSucceeded) {
            click(ShadowDialog.getLatestDialog(), "edf_privacy_agree_btn");
        }
    }

    /** A game callback that records what it gets: the result, or "code:msg". */
    private static <T> IGameCallBack<T> into(List<Object> heard) {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                heard.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                heard.add(code + ":" + msg);
            }
        };
    }

    private void click(Object in, String id) {
        int res = GetResUtils.getId(activity, id);
        (in instanceof Dialog ? ((Dialog) in).findViewById(res) : ((Activity) in).findViewById(res)).performClick();
    }

    private StandInServer.User user(String account, boolean realNamed) {
        StandInServer.User user = server.accounts.add(account, "secret01");
        if (realNamed) {
            user.realNameStatus = "NPPA_SUC";
            user.realNameId = "RN" + user.userId;
            user.birthday = "946684800000";
        }
        return user;
    }

    /** A password login on the screen doLogin opens; it ends with the game's result or the real-name gate. */
    private void login(StandInServer.User user) throws Exception {
        SdkApiManager.getInstance().doLogin(activity, into(logins));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        LoginContainerActivity screen = Robolectric.buildActivity(LoginContainerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        click(screen, "edf_login_tail_privacy_check");
        ((EditText) screen.findViewById(GetResUtils.getId(activity, "password_account_edit"))).setText(user.account);
        ((EditText) screen.findViewById(GetResUtils.getId(activity, "password_pwd_edit"))).setText(user.password);
        Thread.sleep(1001);
        click(screen, "password_login");
        waitFor(() -> !logins.isEmpty() || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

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
        waitFor(() -> server.accounts.roles.containsKey(user.userId) && server.accounts.roles.get(user.userId).get("type").getAsInt() == type);
        return server.accounts.roles.get(user.userId);
    }

    private static void assertReported(String event, String roleId) throws InterruptedException {
        waitFor(() -> server.events.stream().anyMatch(e -> event.equals(text(e, "event_name"))
                && roleId.equals(text(e.getAsJsonObject("properties"), "roleId"))));
    }

    private static String text(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    @Test
    public void roleDataIsUploadedReportedAndCountedByTheWrappers() throws Exception {
        // The game's app configures and starts the Turbo attribution wrapper.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("TurboSDKAppID", 3003);
        meta.putString("TurboSDKAppName", "示例游戏");
        meta.putInt("TurboSDKChannel", 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        StatisticsTools.init(app);
        try {
            StandInServer.User user = user("role01", true);
            login(user);
            IUserAdapter adapter = new AdapterFactory().adtUser();
            adapter.setGameRoleInfo(activity, role("r1", "5", "1"), true);
            JsonObject role = uploaded(user, 1);
            assertEquals("r1", role.get("roleId").getAsString());
            assertEquals("5", role.get("roleLevel").getAsString());
            assertEquals("s1", role.get("serverId").getAsString());
            assertEquals("1200", role.get("power").getAsString());
            assertReported("create_up", "r1");
            assertReported("submitExtraDataSuccess", "r1");
            assertTrue(Turbo.events.contains("create_role 剑士r1"));

            adapter.setGameRoleInfo(activity, role("r1", "6", "1"), false);
            assertEquals("6", uploaded(user, 3).get("roleLevel").getAsString());
            assertReported("level_up", "r1");
            assertTrue(Turbo.events.contains("upgrade_role 6"));
            assertTrue(Turbo.events.contains("pass_key_game_card"));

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
            Field wrappers = StatisticsTools.class.getDeclaredField("adList");
            wrappers.setAccessible(true);
            ((List<?>) wrappers.get(null)).clear();
            Turbo.events.clear();
        }
    }

    @Test
    public void aRoleIdLevelOrServerIdOfZeroOrMinusOneIsRefusedBeforeSending() throws Exception {
        StandInServer.User user = user("role02", true);
        login(user);
        String[][] refused = {{"0", "3", "s2", "角色ID不能为0或-1"}, {"r2", "-1", "s2", "角色等级不能为0或-1"}, {"r2", "3", "-1", "区服ID不能为0或-1"}};
        for (String[] r : refused) {
            UserExtraData data = new UserExtraData();
            data.setType(2);
            data.setRoleId(r[0]);
            data.setRoleLevel(r[1]);
            data.setLevel(Integer.parseInt(r[1]));
            data.setServerId(r[2]);
            SdkApiManager.getInstance().submitExtraData(activity, data);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(server.accounts.roles.containsKey(user.userId));
    }

    @Test
    public void gotoRealNameAnswersTheLoginsRecordAtOnce() throws Exception {
        StandInServer.User user = user("real01", true);
        login(user);
        List<Object> answers = new ArrayList<>();
        SdkApiManager.getInstance().gotoRealName(activity, into(answers));
        RealNameResult result = (RealNameResult) answers.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals(user.realNameId, result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(), result.getAge());
    }

    @Test
    public void gotoRealNameOpensThePageAndItsSubmissionReachesTheCallback() throws Exception {
        StandInServer.User user = user("real02", false);
        login(user);
        assertTrue(logins.isEmpty());
        List<Object> answers = new ArrayList<>();
        SdkApiManager.getInstance().gotoRealName(activity, into(answers));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.tips.get("realNameTips").getAsString(), shadowOf(notice).getMessage().toString());
        assertTrue(answers.isEmpty());
        submitOnThePage(notice, "110101200501011234");
        waitFor(() -> !answers.isEmpty());
        RealNameResult result = (RealNameResult) answers.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals("RN" + user.userId, result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(2005, 1, 1), LocalDate.now()).getYears(), result.getAge());
    }

    @Test
    public void realNameInfoChangeHearsTheRealNameTheLoginGateAskedFor() throws Exception {
        List<Object> changes = new ArrayList<>();
        SdkApiManager.getInstance().realNameInfoChange(activity, into(changes));
        StandInServer.User user = user("real03", false);
        login(user);
        submitOnThePage(ShadowAlertDialog.getLatestAlertDialog(), "110101199001011234");
        waitFor(() -> !changes.isEmpty());
        RealNameResult result = (RealNameResult) changes.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals("RN" + user.userId, result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), result.getAge());
        waitFor(() -> !logins.isEmpty());
    }

    /** Goes to the real-name page from the dialog and does what its script does: submit, then tell the SDK. */
    private void submitOnThePage(AlertDialog dialog, String idCard) throws Exception {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebRealNameActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebRealNameActivity> page = Robolectric.buildActivity(WebRealNameActivity.class, intent).setup();
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        String info = callPage(bridge, "getSDKInfo");
        String token = new org.json.JSONObject(new org.json.JSONObject(info).getString("data")).getJSONObject("content").getString("token");
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/h5/realName/submit").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"name\":\"张三\",\"idCard\":\"" + idCard + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(200, JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
        callPage(bridge, "realNameAuthComplete");
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    private static String callPage(Object bridge, String method) throws Exception {
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JsonObject request = new JsonObject();
        request.addProperty("method", method);
        request.addProperty("platform", "3");
        request.addProperty("content", "");
        JsonObject args = new JsonObject();
        args.addProperty("data", request.toString());
        return (String) call.invoke(bridge, "webCallNativeSyn", args.toString());
    }

    @Test
    public void queryRealNameInfoAsksTheServerAndTheSwitchAnswersTheConfig() throws Exception {
        StandInServer.User user = user("real04", true);
        login(user);
        user.realNameId = "RN-renewed";
        user.birthday = "631152000000";
        List<Object> answers = new ArrayList<>();
        SdkApiManager.getInstance().queryRealNameInfo(activity, into(answers));
        waitFor(() -> !answers.isEmpty());
        RealNameResult result = (RealNameResult) answers.get(0);
        assertEquals(1, result.getRealNameStatus());
        assertEquals("RN-renewed", result.getRealNameId());
        assertEquals(Period.between(LocalDate.of(1990, 1, 1), LocalDate.now()).getYears(), result.getAge());

        SdkApiManager.getInstance().queryRealNameSwitch(activity, into(answers));
        assertEquals(true, answers.get(1));
        server.realNameConfig.addProperty("openGameTimeLimit", false);
        try {
            init();
            SdkApiManager.getInstance().queryRealNameSwitch(activity, into(answers));
            assertEquals(false, answers.get(2));
        } finally {
            server.realNameConfig.addProperty("openGameTimeLimit", true);
        }
    }

    @Test
    public void realNameCallsNeedALoginAndTheRealNameSwitch() throws Exception {
        String loggedOut = "-1:" + GetResUtils.getString(activity, "login_user_logout_state");
        SdkApiManager.getInstance().gotoRealName(activity, into(heard));
        SdkApiManager.getInstance().queryRealNameInfo(activity, into(heard));
        SdkApiManager.getInstance().queryRealNameSwitch(activity, into(heard));
        assertEquals(loggedOut, heard.get(0));
        assertEquals(loggedOut, heard.get(1));
        assertEquals("-1:" + GetResUtils.getString(activity, "login_account_token_invalid"), heard.get(2));
        assertEquals(GetResUtils.getString(activity, "login_user_logout_state"), ShadowToast.getTextOfLatestToast());

        // With login real name switched off, a login goes straight to the game and the real-name calls are refused.
        server.realNameConfig.addProperty("openLoginRealName", false);
        try {
            init();
            login(user("real05", false));
            assertEquals(1, logins.size());
            SdkApiManager.getInstance().gotoRealName(activity, into(heard));
            assertEquals("-1:" + GetResUtils.getString(activity, "login_real_name_unopened"), heard.get(3));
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
        int status = -1;
        try {
            new AdapterFactory().adtSdk().exit(activity);
        } catch (Exited exited) {
            status = exited.status;
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status);
        assertEquals("[success, finishing=false]", notified.toString());
        assertTrue(activity.isFinishing());
        JsonObject role = uploaded(user, 4);
        assertEquals("12", role.get("roleLevel").getAsString());
        assertEquals("r9", role.get("roleId").getAsString());
        assertNull(GameConfig.userToken);
        assertTrue(Constant.USER_TOKEN == null || Constant.USER_TOKEN.isEmpty());
        assertNull(floatLabel());
    }

    /** The float ball's label, from the windows the SDK added. */
    private String floatLabel() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            TextView label = windows.getRootView(name).findViewById(GetResUtils.getId(activity, "edf_float_tv_right"));
            if (label != null) {
                return label.getText().toString();
            }
        }
        return null;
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
        DeviceUtils.oaid = null;
        AppLog.oaid = "oaid-7f3a";
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("TouTiaoAppId", 1001);
        meta.putInt("TouTiaoChannel", 7);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        try {
            // Init's answer starts the TouTiao SDK, whose oaid observer stores what the provider reads.
            init();
            waitFor(() -> "oaid-7f3a".equals(SharedPreferencesUtils.getStringValueFormXML(activity, "edfadeviceids", "MSA_OAID")));
            assertEquals("oaid-7f3a", EdfSDKManager.getInstance().getAndroidOAid(activity));
            int before = server.events.size();
            init();
            // The next init reports itself with the oaid.
            waitFor(() -> server.events.stream().skip(before).anyMatch(e -> "init success".equals(text(e, "event_name"))
                    && "oaid-7f3a".equals(text(e.getAsJsonObject("properties"), "oaid"))));
        } finally {
            AppLog.oaid = null;
        }
    }
}
