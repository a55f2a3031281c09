/*
 * Exercises the SDK's own account login end to end under Robolectric. It covers the password,
 * register, quick-register, history, auto-login, visitor and email pages, reached through
 * SdkApiManager.doLogin or the host adapter's login. It also covers what follows a login: the
 * anti-addiction real-name prompt, the float ball, the notice and role submission. Login methods
 * are set once for the class, and each test restarts the game, turns off the bind-mobile page and
 * the notice, and inits again before logging in. The shared game callback puts successes into
 * results and failures as "code:message" into heard, so tests wait on their sizes. Many checks
 * compare the locally saved account's token with the one the server issued.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.dialog.BulletinDialog;
import com.torrevan.logic.login.ui.dialog.EmailCodeDialog;
import com.torrevan.logic.login.ui.dialog.EmailRegisteredDialog;
import com.torrevan.logic.login.ui.dialog.EmailSettingPsdDialog;
import com.torrevan.logic.login.ui.dialog.PermissionDialog;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.PassWordView;
import com.torrevan.logic.login.ui.view.QuickRegView;
import com.torrevan.logic.login.ui.view.RegisterView;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.standin.Accounts;
import com.torrevan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 6: the SDK's own accounts, from doLogin or the adapter's login back to the game. */
@RunWith(RobolectricTestRunner.class)
public class OwnAccountLoginTest extends StandInTestBase {
    private final List<String> heard = new ArrayList<>();
    private final List<LoginResult> results = new ArrayList<>();
    /**
     * One callback serves every doLogin in a test, so later logins append after earlier ones;
     * assertLoggedIn reads the entry at a given count for that reason.
     */
    private final IGameCallBack<LoginResult> game = recordInto(results, heard);
    private ActivityController<Activity> run;
    private Activity activity;

    @BeforeClass
    public static void loginMethods() {
        // Set once for every test: CUSTOMER as the main method opens the password page first, and
        // the list limits which methods the login screen offers.
        server.loginMethodConfig.addProperty("mainLoginMethod", "CUSTOMER");
        server.loginMethodConfig.addProperty("loginMethods", "CUSTOMER|QUICK_REG|VISITOR|EMAIL");
    }

    /** Each test starts as a fresh run of the game: no session, no saved account, init again. */
    @Before
    public void setUp() throws Exception {
        // The controller is kept so tearDown ends the same run.
        activity = (run = startGame()).get();
        // Without the bind page a password login goes straight to the game; the bind test turns it
        // back on and inits again.
        server.uiConfig.addProperty("showBindMobile", false);
        // No notice by default, so tests that do not expect BulletinDialog see none.
        server.accounts.notice = null;
        initThroughSdkApi(activity);
    }

    @After
    public void tearDown() {
        endGame(run);
    }

    /**
     * Opens the login screen through doLogin and submits the credentials; on a failed login the
     * returned screen stays open, so a test can type again on it.
     */
    private LoginContainerActivity passwordLogin(String account, String password) throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 2);
        enterPassword(screen, account, password);
        return screen;
    }

    /**
     * Waits until the given number of successes has arrived, then checks the latest one. Its user
     * id must match, its sign must equal Accounts.sign of the user id and timestamp, and the saved
     * account must hold the server's current token. For example, assertLoggedIn(user, 2) checks
     * results.get(1) after a second login.
     */
    private void assertLoggedIn(StandInServer.User user, int results) throws InterruptedException {
        waitFor(() -> this.results.size() == results);
        LoginResult result = this.results.get(results - 1);
        assertEquals(user.userId, String.valueOf(result.getUserId()));
        assertEquals(Accounts.sign(result.getUserId(), result.getTimestamp()), result.getSign());
        assertEquals(user.token, savedAccount().userToken);
    }

    /**
     * The prompt text comes from the parsed anti-addiction texts, so assertions compare against
     * whatever those texts hold.
     */
    private String realNameTips() {
        return ParseTextUtils.getRealnametext(activity, "NoRealNameTips");
    }

    @Test
    public void passwordLoginChecksTheInputThenTheServerAndLogsIn() throws Exception {
        StandInServer.User user = realNamedUser("player01", "secret01");
        // An empty password is rejected on the device with a toast before any request, so the
        // server never issues a token.
        LoginContainerActivity screen = passwordLogin("player01", "");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(user.token);

        type(screen, "password_pwd_edit", "wrong001");
        press(screen, "password_login");
        // A wrong password is refused by the server; the game gets -1 with the server's message,
        // the same text is toasted, and the screen stays on the password page.
        waitFor(() -> !heard.isEmpty());
        assertEquals("[-1:账号或密码错误]", heard.toString());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(loginPage(screen) instanceof PassWordView);

        type(screen, "password_pwd_edit", "secret01");
        press(screen, "password_login");
        // Success finishes the login screen and saves the account name with login type 2.
        assertLoggedIn(user, 1);
        assertTrue(screen.isFinishing());
        assertEquals("player01", savedAccount().userName);
        assertEquals(2, savedAccount().loginType);
        // The float ball and the notice are asked for together; the stand-in has no notice by default.
        waitFor(() -> floatLabel() != null);
        // The short sleep and idle give any notice time to be handled after the float ball
        // appears; with no notice set, no BulletinDialog may show.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(showing(BulletinDialog.class));
    }

    @Test
    public void registerCreatesTheAccountAndLogsItIn() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 2);
        click(loginPage(screen), "password_register");
        assertTrue(loginPage(screen) instanceof RegisterView);
        type(screen, "register_account_edit", "newbie01");
        type(screen, "register_pwd_edit", "secret01");
        type(screen, "register_confirm_edit", "secret01");
        press(screen, "register_submit");
        // The saved account appears once registration returns. The server must hold the typed
        // password and the same token, and GameConfig.userId must match the new user.
        waitFor(() -> savedAccount() != null);
        StandInServer.User user = server.accounts.byAccount("newbie01");
        assertEquals("secret01", user.password);
        assertEquals(user.token, savedAccount().userToken);
        assertEquals(String.valueOf(GameConfig.userId), user.userId);
        assertTrue(screen.isFinishing());
        // No real name yet: the anti-addiction gate asks for it before the game gets the login.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(realNameTips(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void quickRegisterRegistersTheServersAccountSavesItsScreenshotAndLogsItIn() throws Exception {
        // The album refuses a direct write, as under scoped storage (here a file takes its folder's name).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named dcim sits where the album folder would be, so a direct write fails
        // and the screenshot has to go through MediaStore.
        new File(Environment.getExternalStorageDirectory(), "dcim").createNewFile();
        ByteArrayOutputStream screenshot = new ByteArrayOutputStream();
        // The content resolver's stream for the first image URI is captured, so the test can check
        // that bytes were written there.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), screenshot);
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 2);
        tapLoginMethod(screen, "QUICK_REG");
        waitFor(() -> loginPage(screen) instanceof QuickRegView);
        // The account shown on the page is read before entering, so it can be matched with the
        // server's user afterwards.
        String shown = textOf(screen, "quick_reg_account");
        press(screen, "quick_reg_enter");
        // Storage for the screenshot of the account: asked first, then granted by the system.
        click(dialog(PermissionDialog.class), "edf_permission_agree_btn");
        // The requested permissions are granted in the shadow application, and the result is
        // delivered with request code 2 and one grant for each of the two entries.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> savedAccount() != null);
        StandInServer.User user = server.accounts.byAccount(savedAccount().userName);
        assertTrue(shown, shown.contains(user.account));
        assertEquals(user.token, savedAccount().userToken);
        assertEquals(String.valueOf(GameConfig.userId), user.userId);
        assertTrue(screenshot.size() > 0);
    }

    @Test
    public void historyListsSavedAccountsAfterALogoutAndLogsOneInByItsToken() throws Exception {
        StandInServer.User user = realNamedUser("player03", "secret03");
        passwordLogin("player03", "secret03");
        assertLoggedIn(user, 1);
        // Logging out through the adapter keeps the saved account, so the next doLogin opens the
        // history page instead of the auto-login dialog.
        new AdapterFactory().adtUser().logout(activity);
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 4);
        assertTrue(loginPage(screen) instanceof HistoryView);
        View item = ((ViewGroup) view(screen, "history_list")).getChildAt(0);
        assertEquals("player03", textOf(item, "history_item_name"));
        Thread.sleep(1001);
        item.performClick();
        // Tapping the entry logs in with its saved token, which gives the second success.
        assertLoggedIn(user, 2);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoLoginUsesTheSavedTokenWithoutTheLoginScreen() throws Exception {
        StandInServer.User user = realNamedUser("player04", "secret04");
        passwordLogin("player04", "secret04");
        assertLoggedIn(user, 1);
        SdkApiManager.getInstance().doLogin(activity, game);
        // With a saved token and no logout, doLogin shows AutoLoginDialog with the account name
        // and starts no login screen; idling two seconds lets it finish.
        Dialog auto = dialog(AutoLoginDialog.class);
        assertEquals("player04，正在登录…", textOf(auto, "login_auto_login_content"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertLoggedIn(user, 2);
        assertFalse(auto.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void visitorLoginCreatesAVisitorAndReusesItNextTime() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 2);
        // VISITOR is reached through OTHER, so OTHER is tapped first; login_sure confirms in the
        // dialog that follows.
        tapLoginMethod(screen, "OTHER");
        tapLoginMethod(screen, "VISITOR");
        press(ShadowDialog.getLatestDialog(), "login_sure");
        waitFor(() -> savedAccount() != null);
        StandInServer.User visitor = server.user(String.valueOf(savedAccount().userId));
        assertTrue(visitor.visitor);
        // Visitor logins are saved with login type 8 and set GameConfig.isVisitorLogin; a new
        // visitor has no real name, so the real-name prompt follows.
        assertEquals(8, savedAccount().loginType);
        assertTrue(GameConfig.isVisitorLogin);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(realNameTips(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        new AdapterFactory().adtUser().logout(activity);
        SdkApiManager.getInstance().doLogin(activity, game);
        screen = loginScreen(activity, 4);
        tapLoginMethod(screen, "OTHER");
        tapLoginMethod(screen, "VISITOR");
        // The second visitor login reuses the same server user with a new token. The test waits
        // for the saved token to change, checks that it is the server's, and expects one local
        // account, not two.
        String before = visitor.token;
        press(ShadowDialog.getLatestDialog(), "login_sure");
        waitFor(() -> !before.equals(savedAccount().userToken));
        assertEquals(visitor.token, savedAccount().userToken);
        assertEquals(1, AccountHelper.getDbAccountsList(activity).size());
    }

    @Test
    public void emailMethodOpensTheEmailPagesAsFarAsTheyGo() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 2);
        tapLoginMethod(screen, "OTHER");
        tapLoginMethod(screen, "EMAIL");
        Dialog email = dialog(EmailRegisteredDialog.class);
        // An address without a domain is refused with a toast, and no next page opens.
        type(email, "email_registered_input", "player@");
        click(email, "email_registered_next_step");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(email, "email_registered_input", "player@example.com");
        Thread.sleep(1001);
        click(email, "email_registered_next_step");
        Dialog code = dialog(EmailCodeDialog.class);
        assertTrue(textOf(code, "verification_code_phone").contains("player@example.com"));
        ViewGroup pass = view(code, "verification_code_pass_view");
        ((EditText) pass.getChildAt(1)).setText("123456");
        Dialog password = dialog(EmailSettingPsdDialog.class);
        type(password, "email_setting_psd", "secret01");
        type(password, "email_setting_confirm_psd", "secret01");
        // Confirming the password shows the success block, whose button then carries the
        // enter-game text; the test goes no further.
        click(password, "email_setting_success_confirm");
        assertEquals(View.VISIBLE, view(password, "email_setting_success_ll").getVisibility());
        assertEquals("进入游戏", textOf(password, "email_setting_success_confirm"));
    }

    @Test
    public void adapterLoginGoesThroughTheWholeChainBackToTheGame() throws Exception {
        // A notice with delayedTime 0 is served on login; its noticeUrl is the page the
        // BulletinDialog's WebView must load.
        JsonObject notice = JsonParser.parseString("{id:7,contentInfo:{noticeUrl:'" + server.url() + "/h5/agreement?doc=notice',"
                + "validCloseStatus:1,ruleInfo:{delayedTime:0,totalCount:1}}}").getAsJsonObject();
        server.accounts.notice = notice;
        List<UserInfo> users = new ArrayList<>();
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                users.add(userInfo);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });
        StandInServer.User user = realNamedUser("player07", "secret07");
        // The adapter login opens the same login screen, and its success reaches the game only
        // through the LoginNotifier.
        new AdapterFactory().adtUser().login(activity);
        LoginContainerActivity screen = loginScreen(activity, 2);
        enterPassword(screen, "player07", "secret07");
        waitFor(() -> !users.isEmpty());
        assertEquals(user.userId, users.get(0).getUID());
        // The adapter token is "timestamp&sign", so the first part is the timestamp used to
        // recompute the second.
        String[] stamp = users.get(0).getToken().split("&");
        assertEquals(Accounts.sign(Long.parseLong(user.userId), Long.parseLong(stamp[0])), stamp[1]);
        // Login also fills the anti-addiction Constant fields from the user and the UI config.
        assertEquals(user.userId, Constant.USERID);
        assertEquals(server.uiConfig.get("gameConventionUrl").getAsString(), Constant.gameConventionUrl);
        assertEquals(server.uiConfig.get("userAgreementUrl").getAsString(), Constant.userAgreementUrl);
        // Once a user is logged in, the agreement is stored under the user id rather than a device
        // key.
        waitFor(() -> Integer.valueOf(1).equals(server.agreements.get(user.userId)));
        waitFor(() -> floatLabel() != null);
        assertEquals(server.accounts.bubble.get("name").getAsString(), floatLabel());
        WebView web = view(dialog(BulletinDialog.class), "edf_bulletin_webview");
        assertEquals(notice.getAsJsonObject("contentInfo").get("noticeUrl").getAsString(), shadowOf(web).getLastLoadedUrl());

        // A role of type 2 submitted after login is stored by the server under the logged-in
        // user's id.
        UserExtraData role = new UserExtraData();
        role.setType(2);
        role.setRoleId("r1");
        role.setRoleLevel("3");
        role.setLevel(3);
        role.setServerId("s1");
        SdkApiManager.getInstance().submitExtraData(activity, role);
        waitFor(() -> server.accounts.roles.containsKey(user.userId));
        assertEquals("r1", server.accounts.roles.get(user.userId).get("roleId").getAsString());
    }

    @Test
    public void closingTheAdapterLoginScreenTellsTheLoginNotifier() throws Exception {
        List<String> failures = new ArrayList<>();
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String message, String trace) {
                failures.add(message);
            }
        });
        new AdapterFactory().adtUser().login(activity);
        // Closing the adapter's login screen reports onFailed with the cancel text, not onCancel.
        view(loginScreen(activity, 2), "edf_login_title_close").performClick();
        assertEquals("[" + string("login_failurelogin_cancel") + "]", failures.toString());
    }

    @Test
    public void closingThePendingBindPageFailsTheLoginWithTheCancelCode() throws Exception {
        server.uiConfig.addProperty("showBindMobile", true);
        // Init runs again after the setting changes, so the bind page setting is picked up before
        // the login.
        initThroughSdkApi(activity);
        realNamedUser("player08", "secret08");
        passwordLogin("player08", "secret08");
        // After the password is accepted, the login screen opens on the bind page with type 14 in
        // its extra, and the game has had no success yet.
        LoginContainerActivity bind = loginScreen(activity, 1);
        assertEquals("{\"type\":14}", bind.getIntent().getStringExtra("bindPhone"));
        assertTrue(results.isEmpty());
        View close = view(bind, "edf_login_title_close");
        assertEquals(View.VISIBLE, close.getVisibility());
        // Closing the bind page fails the pending login with -1 and the cancel text, clears the
        // phone-bound listener and finishes the screen.
        close.performClick();
        assertEquals("-1:" + string("login_failurelogin_cancel"), heard.get(0));
        assertNull(LoginManager.getInstance().getPhoneBoundListener());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void backReturnsToThePreviousPage() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 2);
        View back = view(screen, "edf_login_title_back");
        // Back is hidden on the first page and shown once a second page is pushed; pressing it
        // returns to the password page and hides it again without closing the screen.
        assertEquals(View.GONE, back.getVisibility());
        click(loginPage(screen), "password_register");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(loginPage(screen) instanceof PassWordView);
        assertEquals(View.GONE, back.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aSecondLoginInProgressIsIgnoredAndAFailedOneDoesNotBlockTheNext() throws Exception {
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, doLogin fails at once with the retry text and starts no
        // activity.
        shadowOf(network).setActiveNetworkInfo(null);
        SdkApiManager.getInstance().doLogin(activity, game);
        assertEquals("-1:" + string("network_check_retry"), heard.get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the network restored, two doLogin calls in a row start only one login screen, and
        // the second adds nothing to heard.
        shadowOf(network).setActiveNetworkInfo(connected);
        SdkApiManager.getInstance().doLogin(activity, game);
        SdkApiManager.getInstance().doLogin(activity, game);
        loginScreen(activity, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, heard.size());
    }

    @Test
    public void accountRulesOfTheServer() throws Exception {
        realNamedUser("player09", "secret09");
        // An unknown account and then registering an existing name both fail with the server's
        // messages, and the existing user's password stays unchanged.
        LoginContainerActivity screen = passwordLogin("nobody09", "secret09");
        waitFor(() -> !heard.isEmpty());
        assertEquals("-1:账号不存在", heard.get(0));
        click(loginPage(screen), "password_register");
        type(screen, "register_account_edit", "player09");
        type(screen, "register_pwd_edit", "secret01");
        type(screen, "register_confirm_edit", "secret01");
        press(screen, "register_submit");
        waitFor(() -> heard.size() == 2);
        assertEquals("-1:该账号已被注册", heard.get(1));
        assertEquals("secret09", server.accounts.byAccount("player09").password);
        assertTrue(loginPage(screen) instanceof RegisterView);
    }

    @Test
    public void aTokenReplacedByALoginElsewhereIsRefused() throws Exception {
        StandInServer.User user = realNamedUser("player10", "secret10");
        passwordLogin("player10", "secret10");
        assertLoggedIn(user, 1);
        String saved = user.token;
        // Logging the same account in again on the server issues a new token, so the saved one no
        // longer matches.
        server.accounts.login("player10");
        // Auto-login falls back to the login screen.
        SdkApiManager.getInstance().doLogin(activity, game);
        dialog(AutoLoginDialog.class);
        // Auto-login with the replaced token does not reach the game and falls back to the login
        // screen; results still holds only the first login.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginContainerActivity screen = loginScreen(activity, 4);
        assertEquals(1, results.size());
        // The history drops its token.
        Thread.sleep(1001);
        ((ViewGroup) view(screen, "history_list")).getChildAt(0).performClick();
        // Tapping the history entry with the refused token empties the saved token, toasts the
        // invalid-login text and removes the entry from the list.
        waitFor(() -> "".equals(savedAccount().userToken));
        assertEquals(string("login_invalid"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) view(screen, "history_list")).getChildCount());
        assertFalse(saved.equals(user.token));
    }

    @Test
    public void aLoginWhoseInitFailsDoesNotBlockTheNext() throws Exception {
        // Init is made to run again and fail, so doLogin reports the init failure and toasts its
        // message.
        SdkInitManager.initSucceeded = false;
        server.initErrorCode = 500;
        SdkApiManager.getInstance().doLogin(activity, game);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> "SDK初始化异常，请重新启动或联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[-1:SDK INIT FAILURE]", heard.toString());
        server.initErrorCode = 0;
        // The activity started by the failed init is taken off the queue, so the next started
        // activity is the login screen.
        shadowOf(activity).getNextStartedActivity();
        // A second doLogin after the failure is not blocked and opens the login screen once init
        // succeeds.
        SdkApiManager.getInstance().doLogin(activity, game);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        loginScreen(activity, 2);
    }
}
