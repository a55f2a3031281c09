/*
 * Robolectric tests that drive the SDK through a logged-in session: a password login through
 * SdkApiManager, then the user-centre and customer-service web dialogs, the float ball's windows,
 * timed notices, the page's file input with its storage permission, and logout. Each test starts a
 * fresh game activity, registers a QuickSDK logout notifier that writes into hostLogouts, and
 * inits through the adapter. The login helpers block until the game callback has a new result and
 * the float label exists. Server state such as uiConfig, accounts.notice, bubble and roles is set
 * before the login that reads it. The main looper is idled explicitly, so posted and delayed work
 * runs on simulated time.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.notifier.LogoutNotifier;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.bean.UserExtraData;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebCommonActivity;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.dialog.BulletinDialog;
import com.torrevan.logic.login.ui.dialog.BulletinDialog2;
import com.torrevan.logic.login.ui.dialog.CenterDialog;
import com.torrevan.logic.login.ui.dialog.HideFloatDialog;
import com.torrevan.logic.login.ui.dialog.PermissionDialog;
import com.torrevan.logic.login.ui.dialog.PermissionExplainDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.util.ScreenUtils;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;
import com.torrevan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 9: a logged-in session's user centre, customer service, float ball, notices and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends StandInTestBase {
    /**
     * Filled by the notifier set in setUp with "success" or "failed:<message>", so comparing its
     * toString with "[success]" checks for exactly one successful host logout.
     */
    private final List<String> hostLogouts = new ArrayList<>();
    /**
     * Login results handed to game. The login helpers compare its size before and after, so an
     * earlier login in the same test never satisfies the wait.
     */
    private final List<LoginResult> results = new ArrayList<>();
    /**
     * The callback every doLogin here gets; its second list is a fresh one that no test keeps or
     * checks.
     */
    private final IGameCallBack<LoginResult> game = recordInto(results, new ArrayList<>());
    /**
     * Kept only so tearDown can hand it to endGame.
     */
    private ActivityController<Activity> run;
    private Activity activity;
    /**
     * Set by login to the account it created; tests compare its token and userId with what the SDK
     * sends.
     */
    private StandInServer.User user;

    @BeforeClass
    public static void passwordPageFirst() {
        // Runs once, before any test's game starts, so every run in the class reads this main
        // login method; login depends on the screen it opens taking a password.
        server.loginMethodConfig.addProperty("mainLoginMethod", "CUSTOMER");
    }

    /** A fresh run of the game: the host inits through the adapter, which also sets the logout listener. */
    @Before
    public void setUp() throws Exception {
        // The activity is the game screen that every SDK call in the tests is given.
        activity = (run = startGame()).get();
        // The UI config and notice are reset for each test before init. A test that wants a notice
        // sets one with notice() before its login.
        server.uiConfig.addProperty("showBindMobile", false);
        server.accounts.notice = null;
        // Registered before the adapter's init, so the listener that init sets sees this notifier.
        // Each callback adds exactly one entry.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                hostLogouts.add("success");
            }

            @Override
            public void onFailed(String message, String trace) {
                hostLogouts.add("failed:" + message);
            }
        });
        initThroughAdapter(new AdapterFactory(), activity);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test starts a new game.
        endGame(run);
    }

    private String url(String key) {
        // Reads a page url from the same uiConfig the SDK gets. A missing key makes get return
        // null and this call throw.
        return server.uiConfig.get(key).getAsString();
    }

    /** An adult account logs in with its password; the login is done once the float ball's label is up. */
    private void login(String account) throws Exception {
        // The password here must match the one enterPassword types.
        user = realNamedUser(account, "secret01");
        // Snapshot taken before doLogin, so only a result from this login counts.
        int before = results.size();
        SdkApiManager.getInstance().doLogin(activity, game);
        enterPassword(loginScreen(activity), account, "secret01");
        // Both conditions are needed: the result reaches the game before the float ball's label is
        // added.
        waitFor(() -> results.size() > before && floating("edf_float_tv_right") != null);
    }

    /** After a logout the login screen lists the account: a tap logs it in again by its token. */
    private void loginAgain() throws Exception {
        int before = results.size();
        SdkApiManager.getInstance().doLogin(activity, game);
        // The 4 is the loginType the screen is started with after a logout, as the logout test
        // checks.
        LoginContainerActivity screen = loginScreen(activity, 4);
        // Real time, not looper time, passes before the tap on the listed account.
        Thread.sleep(1001);
        ((ViewGroup) view(screen, "history_list")).getChildAt(0).performClick();
        waitFor(() -> results.size() > before && floating("edf_float_tv_right") != null);
    }

    /** A view of the float ball's windows, or null when they are not shown (a removed window goes on the next idle). */
    private static <T extends View> T floating(String id) {
        // Running queued main-thread work first means the lookup sees the windows as they are now,
        // not one whose add or removal is still queued.
        ShadowLooper.idleMainLooper();
        return floatingView(id);
    }

    /** The centre the SDK opened on the url; it shows once its page has loaded and says so. */
    private CenterDialog centre(String url) throws Exception {
        // The static field where the SDK keeps the last centre it opened. It stays null when no
        // centre was opened, as the first test checks before any login.
        CenterDialog centre = GameConfig.centerDialog;
        WebView web = (WebView) centre.getWebView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The dialog exists but stays hidden until the page reports that it has loaded.
        assertFalse(centre.isShowing());
        callPage(web, "loadingFinish", "");
        // The show that follows loadingFinish is posted, so the looper must run before isShowing
        // turns true.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(centre.isShowing());
        return centre;
    }

    private void notice(String contentInfo) {
        // Gson's lenient parser accepts the unquoted keys and single-quoted strings that tests
        // pass. The id 9 is part of the count key in shared preferences: with token "abc" the key
        // is "9abc".
        server.accounts.notice = JsonParser.parseString("{id:9,contentInfo:" + contentInfo + "}").getAsJsonObject();
    }

    /** Gives a notice the push answer asked for at login the time to show. */
    private static void settle() throws InterruptedException {
        // Real time for the push answer fetched at login to arrive.
        Thread.sleep(300);
        // Then looper time: a notice with delayedTime 0 is posted half a second later, so 600 ms
        // covers it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void userCentreOpensFromTheGameAndTheAdapterOnlyAfterALogin() throws Exception {
        IExtendAdapter extend = new AdapterFactory().adtExtend();
        // Checks every type from 0 to 109; only 0, 102 and 105 report supported, and the message
        // names the failing type.
        for (int type = 0; type < 110; type++) {
            assertEquals(String.valueOf(type), type == 0 || type == 102 || type == 105, extend.isFunctionSupported(type));
        }
        SdkApiManager.getInstance().showGameUserCenter(activity);
        // Without a login the SDK shows a tip toast and creates no centre at all.
        assertEquals(string("login_logout_tips"), ShadowToast.getTextOfLatestToast());
        assertNull(GameConfig.centerDialog);

        login("centre01");
        SdkApiManager.getInstance().showGameUserCenter(activity);
        CenterDialog fromGame = centre(url("userCenterUrl"));
        // The page's SDK info must carry the token of the account that just logged in.
        JsonObject info = sdkInfo((WebView) fromGame.getWebView());
        assertEquals(user.token, info.get("token").getAsString());
        callPage((WebView) fromGame.getWebView(), "closeWebView", "");
        assertFalse(fromGame.isShowing());

        // Type 102 through the adapter opens the same user-centre page as the game's call.
        extend.callFunction(activity, 102);
        assertNotNull(centre(url("userCenterUrl")));
    }

    @Test
    public void customerServiceOpensOnTheServiceUrl() throws Exception {
        SdkApiManager.getInstance().showCustomerService(activity);
        // Customer service is gated on a login the same way as the user centre.
        assertEquals(string("login_logout_tips"), ShadowToast.getTextOfLatestToast());
        login("service01");
        SdkApiManager.getInstance().showCustomerService(activity);
        CenterDialog service = centre(url("customerServiceUrl"));
        callPage((WebView) service.getWebView(), "closeWebView", "");
        assertFalse(service.isShowing());
    }

    @Test
    public void theCentresPageCallsReachTheSdk() throws Exception {
        login("centre02");
        SdkApiManager.getInstance().showGameUserCenter(activity);
        CenterDialog centre = centre(url("userCenterUrl"));
        WebView web = (WebView) centre.getWebView();

        callPage(web, "bindPhone", "");
        Intent bind = startedIntent(activity, LoginContainerActivity.class);
        // The page's bindPhone call starts the login container in mode 1, with a JSON extra of
        // type 14.
        assertEquals(1, bind.getIntExtra("loginType", 0));
        assertEquals("{\"type\":14}", bind.getStringExtra("bindPhone"));

        callPage(web, "gotoAuthRealNameAuth", "");
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ParseTextUtils.getRealnametext(activity, "RealNameTips"), shadowOf(tips).getMessage().toString());
        // Confirming the tips dialog starts the real-name page with the user's id in the "data"
        // extra.
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("userId=" + user.userId, startedIntent(activity, WebRealNameActivity.class).getStringExtra("data"));

        String convention = server.url() + "/h5/agreement?doc=convention";
        // The argument is JSON with a "url" field; that url becomes the data of a plain
        // ACTION_VIEW intent.
        callPage(web, "startUrlBrowser", "{\"url\":\"" + convention + "\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(convention, browser.getDataString());

        assertTrue(centre.isShowing());
        // Switching account from the page closes the centre, clears the token, notifies the host
        // once and removes the float ball.
        callPage(web, "switchAccount", "");
        assertFalse(centre.isShowing());
        assertNull(GameConfig.userToken);
        assertEquals("[success]", hostLogouts.toString());
        assertNull(floating("edf_float_iv"));
    }

    /** The file picker the SDK started for a result, if it did. */
    private ShadowActivity.IntentForResult picker() {
        // Consumes the started-for-result queue and skips intents that are not GET_CONTENT. A
        // second call therefore finds only pickers started after the first call.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (Intent.ACTION_GET_CONTENT.equals(next.intent.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aFileInputAsksForStorageThenHandsTheChosenFileToThePage() throws Exception {
        // delayedTime 1 puts the notice at least 60000 ms after login, as the image-notice test
        // measures.
        notice("{noticeUrl:'" + server.url() + "/h5/notice',validCloseStatus:1,ruleInfo:{delayedTime:1,totalCount:1}}");
        login("upload01");
        SdkApiManager.getInstance().showCustomerService(activity);
        CenterDialog service = centre(url("customerServiceUrl"));
        // The notice comes up over the open page a minute after the login and is closed.
        waitFor(() -> {
            // Each poll moves looper time by ten seconds, so the one-minute delay passes in a few
            // polls.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return showing(BulletinDialog.class) != null;
        });
        click(showing(BulletinDialog.class), "edf_bulletin_close");
        // Closing the notice leaves the service page underneath open.
        assertTrue(service.isShowing());

        WebView web = (WebView) service.getWebView();
        List<Uri[]> handed = new ArrayList<>();
        // Each array the page's input receives is kept, so the test can check that it was answered
        // exactly once.
        ValueCallback<Uri[]> input = handed::add;
        // True means the chrome client took the request instead of letting the WebView cancel it.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null));
        Dialog ask = dialog(PermissionDialog.class);
        assertEquals(View.VISIBLE, view(ask, "edf_permission_camera").getVisibility());
        // The row tells what the permission is for.
        click(ask, "edf_permission_camera");
        Dialog explain = dialog(PermissionExplainDialog.class);
        assertEquals(string("edf_permission_explain_camera_content"), textOf(explain, "edf_permission_explain_dialog_content"));
        click(explain, "edf_permission_explain_agree_btn");
        click(ask, "edf_permission_agree_btn");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 100 is the request code the SDK used; the host must pass it back unchanged below.
        assertEquals(100, request.requestCode);
        assertEquals("[" + Manifest.permission.READ_EXTERNAL_STORAGE + "]", Arrays.toString(request.requestedPermissions));
        // While the system request is pending, a tip dialog shows and no picker has started.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNull(picker());

        // The host forwards the system's answer, then the picker's.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        SdkApiManager.getInstance().onRequestPermissionsResult(activity, 100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(tip.isShowing());
        ShadowActivity.IntentForResult picker = picker();
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // The picker's own request code routes the result to the waiting file input.
        SdkApiManager.getInstance().onActivityResult(activity, picker.requestCode, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(1, handed.size());
        assertEquals("[" + chosen + "]", Arrays.toString(handed.get(0)));
    }

    @Test
    public void theStorageAskComesOnceADayAndARefusalStillOpensThePicker() throws Exception {
        login("upload02");
        SdkApiManager.getInstance().showCustomerService(activity);
        WebView web = (WebView) centre(url("customerServiceUrl")).getWebView();
        List<Uri[]> first = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, first::add, null);
        // Refusing still opens the picker; the SDK only shows this toast, whose text the test
        // matches exactly.
        click(dialog(PermissionDialog.class), "edf_permission_refuse_btn");
        assertEquals("需要权限才能使用拍照和文件选择功能", ShadowToast.getTextOfLatestToast());
        assertNotNull(picker());
        // A second input the same day goes straight to the picker; the first, still waiting, gets nothing.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> { }, null);
        assertNull(showing(PermissionDialog.class));
        assertNotNull(picker());
        // The replaced input is answered once with null, which is how "nothing" shows here.
        assertEquals(1, first.size());
        assertNull(first.get(0));
    }

    @Test
    public void floatBallShowsAfterALoginHidesWithTheGameAndOpensTheCentre() throws Exception {
        login("ball01");
        JsonObject bubble = server.accounts.bubble;
        TextView label = floating("edf_float_tv_right");
        assertEquals(View.VISIBLE, label.getVisibility());
        // Label text, text colour and background colour all come from the server's bubble object.
        assertEquals(bubble.get("name").getAsString(), label.getText().toString());
        assertEquals(Color.parseColor(bubble.get("textColor").getAsString()), label.getCurrentTextColor());
        assertEquals(Color.parseColor(bubble.get("color").getAsString()), ((GradientDrawable) label.getBackground()).getColor().getDefaultColor());
        // The ball image loads after the label shows, so the test waits for it.
        waitFor(() -> floating("edf_float_iv").getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) floating("edf_float_iv")).getDrawable());

        // Pausing the game removes the ball's windows; resuming re-adds them after posted work
        // runs.
        SdkApiManager.getInstance().onPause(activity);
        assertNull(floating("edf_float_iv"));
        SdkApiManager.getInstance().onResume(activity);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        floating("edf_float_iv").performClick();
        centre(url("userCenterUrl"));
    }

    @Test
    public void aBallWhoseImageFailsToLoadShowsTheBundledOne() throws Exception {
        // Init runs again with an image url that fails to load. The config points back at a
        // working image before the login, so the bundled drawable shows that the ball uses the url
        // taken at this init.
        server.uiConfig.addProperty("floatUrl", server.url() + "/h5/none.png");
        initThroughSdkApi(activity);
        server.uiConfig.addProperty("floatUrl", server.url() + "/h5/float.png");
        login("ball03");
        waitFor(() -> floating("edf_float_iv").getVisibility() == View.VISIBLE);
        assertEquals(GetResUtils.getDrawableId(activity, "float_ball"), shadowOf(((ImageView) floating("edf_float_iv")).getDrawable()).getCreatedFromResId());
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are the same, and meta state is 0; the event goes back to its
        // pool after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void droppingTheBallOnTheHideAreaAsksBeforeHidingIt() throws Exception {
        login("ball02");
        View ball = floating("edf_float_iv");
        // Bottom centre of the screen, where the hide area is: on a 1080x1920 screen the drop is
        // at (540, 1919).
        int x = ScreenUtils.getScreenWidth(activity) / 2;
        int y = ScreenUtils.getScreenHeight(activity) - 1;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball, MotionEvent.ACTION_MOVE, x, y);
        // Dragging onto that spot shows the hide area's container while the finger is still down.
        assertEquals(View.VISIBLE, ((View) floating("edf_float_hide_iv").getParent()).getVisibility());
        touch(ball, MotionEvent.ACTION_UP, x, y);
        Dialog ask = dialog(HideFloatDialog.class);
        // Dropping the ball only asks; the ball stays until the hide is confirmed.
        assertNotNull(floating("edf_float_iv"));
        click(ask, "edf_float_dialog_confirm_btn");
        assertFalse(ask.isShowing());
        assertNull(floating("edf_float_iv"));
        // Hidden until the device is shaken: coming back to the game does not bring it back.
        SdkApiManager.getInstance().onResume(activity);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(floating("edf_float_iv"));
    }

    @Test
    public void anImageNoticeShowsAfterItsDelayAndItsImageOpensTheCentre() throws Exception {
        // redirectType 1 with a redirectUrl makes a tap on the image open that url in the centre.
        notice("{validCloseStatus:1,ruleInfo:{delayedTime:1,totalCount:1},imageInfo:{image:'" + server.url() + "/h5/notice.png',"
                + "redirectType:1,redirectUrl:'" + url("userCenterUrl") + "'}}");
        login("notice01");
        long loggedIn = SystemClock.uptimeMillis();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return showing(BulletinDialog2.class) != null;
        });
        // Measured in looper time, which the polls advance by ten seconds at a time.
        assertTrue(SystemClock.uptimeMillis() - loggedIn >= 60_000);
        Dialog notice = showing(BulletinDialog2.class);
        assertEquals(View.VISIBLE, view(notice, "edf_image_close").getVisibility());
        ImageView image = view(notice, "edf_image_iv");
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        // The tap closes the notice before the centre opens.
        assertFalse(notice.isShowing());
        centre(url("userCenterUrl"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void anImageNoticesWindowLeavesItsPaddingInPixelsOnADenseScreen() throws Exception {
        // Under xxhdpi a dp is 3 px: 30 dp is 90 px and 50 dp is 150 px.
        notice("{validCloseStatus:1,ruleInfo:{delayedTime:0,totalCount:1},imageInfo:{image:'" + server.url() + "/h5/notice.png'}}");
        login("notice04");
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return showing(BulletinDialog2.class) != null;
        });
        Dialog notice = showing(BulletinDialog2.class);
        ImageView image = view(notice, "edf_image_iv");
        waitFor(() -> image.getDrawable() != null);
        WindowManager.LayoutParams window = notice.getWindow().getAttributes();
        // The window is the image size plus padding in pixels: a 600 px wide image gives a 690 px
        // wide window.
        assertEquals(image.getLayoutParams().width + ScreenUtils.dp2px(activity, 30), window.width);
        assertEquals(image.getLayoutParams().height + ScreenUtils.dp2px(activity, 50), window.height);
    }

    @Test
    public void anImageNoticeDueAsTheGameClosesIsNotShown() throws Exception {
        notice("{validCloseStatus:1,ruleInfo:{delayedTime:0,totalCount:1},imageInfo:{image:'" + server.url() + "/h5/notice.png'}}");
        login("notice05");
        // The notice is counted when it is posted; the game closes within its half-second delay.
        String count = "9" + GameConfig.userToken;
        waitFor(() -> SharedPreferencesUtils.getLongValueFormXML(activity, "bulletin", count) == 1);
        activity.finish();
        // The half-second delay passes after finish, so the posted show finds the game gone.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(showing(BulletinDialog2.class));
    }

    @Test
    public void aWebNoticeClosedForTodayIsNotShownAgainThatDay() throws Exception {
        String page = server.url() + "/h5/notice";
        notice("{noticeUrl:'" + page + "',validCloseStatus:1,ruleInfo:{delayedTime:0,totalCount:5}}");
        login("notice02");
        Dialog notice = dialog(BulletinDialog.class);
        WebView web = view(notice, "edf_bulletin_webview");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        String convention = server.url() + "/h5/agreement?doc=convention";
        // goWebView takes JSON with "linkUrl" and opens it in the SDK's own web activity, not the
        // browser.
        callPage(web, "goWebView", "{\"linkUrl\":\"" + convention + "\"}");
        assertEquals(convention, startedIntent(activity, WebCommonActivity.class).getStringExtra("loadUrl"));
        // The check row marks the notice closed for today before the page closes it.
        click(notice, "edf_bulletin_check_click_ll");
        callPage(web, "closeWebView", "");
        assertFalse(notice.isShowing());

        SdkApiManager.getInstance().doLogout(activity);
        loginAgain();
        // Despite a count of 5, the token login later that day gets no notice.
        settle();
        assertNull(showing(BulletinDialog.class));
    }

    @Test
    public void aNoticeIsShownNoMoreOftenThanItsCountForTheSession() throws Exception {
        notice("{noticeUrl:'" + server.url() + "/h5/notice',validCloseStatus:1,ruleInfo:{delayedTime:0,totalCount:1}}");
        login("notice03");
        click(dialog(BulletinDialog.class), "edf_bulletin_close");
        SdkApiManager.getInstance().doLogout(activity);
        // The token login keeps the session's token, so its count is used up.
        loginAgain();
        settle();
        // With a count of 1 and the same token, the one showing has already been used.
        assertNull(showing(BulletinDialog.class));
    }

    @Test
    public void logoutResubmitsTheRoleClearsTheSessionAndTellsTheGameAndTheHost() throws Exception {
        login("logout01");
        UserExtraData role = new UserExtraData();
        // Type 3 is submitted first; logout resubmits the same role with type 4.
        role.setType(3);
        role.setRoleId("r1");
        role.setLevel(5);
        role.setServerId("s1");
        SdkApiManager.getInstance().submitExtraData(activity, role);
        waitFor(() -> server.accounts.roles.containsKey(user.userId));

        // Logout through the adapter notifies the host, clears the token and removes the ball.
        new AdapterFactory().adtUser().logout(activity);
        assertEquals("[success]", hostLogouts.toString());
        assertNull(GameConfig.userToken);
        assertNull(floating("edf_float_iv"));
        waitFor(() -> server.accounts.roles.get(user.userId).get("type").getAsInt() == 4);

        List<String> states = new ArrayList<>();
        // Both lists are the same, so whatever the listener records lands in order in states.
        SdkApiManager.getInstance().setUserLogoutStateListener(activity, recordInto(states, states));
        loginAgain();
        SdkApiManager.getInstance().doLogout(activity);
        JsonObject state = JsonParser.parseString(states.get(0)).getAsJsonObject();
        // The first entry is the logout's JSON: state 2 and the logout-success string.
        assertEquals(2, state.get("state").getAsInt());
        assertEquals(string("login_logout_success"), state.get("msg").getAsString());
        // No auto-login after a logout: the login screen comes up.
        SdkApiManager.getInstance().doLogin(activity, game);
        // Mode 4 is the login screen that lists past accounts, which loginAgain taps.
        assertEquals(4, startedIntent(activity, LoginContainerActivity.class).getIntExtra("loginType", 0));
        assertNull(showing(AutoLoginDialog.class));
    }
}
