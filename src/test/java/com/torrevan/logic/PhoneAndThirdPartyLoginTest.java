/*
 * Drives login by phone code, one-key, WeChat, QQ and Douyin, and phone binding, through
 * SdkApiManager.doLogin and bindPhone. The test plays each third party's answer, through onResp,
 * activity results, started intents or a system property. results and heard collect the game's
 * login callbacks, and binds records the binder's answers. Assertions read the server's accounts,
 * keyed "kind:id", and its codes, keyed by mobile, together with the saved account. Tests that
 * change the server's config call initThroughSdkApi again so the SDK reads the new values.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.OtherView;
import com.torrevan.logic.login.ui.view.PassWordView;
import com.torrevan.logic.login.ui.view.PhoneNumberView;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 7: login by phone code, one-key, WeChat, QQ and Douyin, and binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAndThirdPartyLoginTest extends StandInTestBase {
    /**
     * Gets the login failures as "code:msg", the form the assertions read.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<LoginResult> results = new ArrayList<>();
    private final IGameCallBack<LoginResult> game = recordInto(results, heard);
    private final List<String> binds = new ArrayList<>();
    /**
     * Records a bind as "isBindPhone:number" and a failure as "code:msg", in call order.
     */
    private final IGameCallBack<BindPhoneResult> binder = new IGameCallBack<BindPhoneResult>() {
        @Override
        public void onSuccess(BindPhoneResult result) {
            binds.add(result.isBindPhone() + ":" + result.getBindPhoneNumber());
        }

        @Override
        public void onFailure(int code, String msg) {
            binds.add(code + ":" + msg);
        }
    };
    private ActivityController<Activity> run;
    private Activity activity;

    /** The game gets its login without the real-name step, which other tests cover. */
    @BeforeClass
    public static void config() {
        // Set once for the class. The order of loginMethods is also the order the other-methods
        // list must show.
        server.loginMethodConfig.addProperty("loginMethods", "MOBILE|CUSTOMER|WECHAT|QQ|DOUYIN|ONE_KEY");
        server.realNameConfig.addProperty("openLoginRealName", false);
    }

    @Before
    public void setUp() throws Exception {
        activity = (run = startGame()).get();
        // Reset each test because some tests switch the main method to ONE_KEY.
        server.loginMethodConfig.addProperty("mainLoginMethod", "MOBILE");
        server.uiConfig.addProperty("showBindMobile", false);
        server.accounts.mustBindMobile = false;
        // Cleared so that askCode reads only the code sent in this test.
        server.thirdParty.codes.clear();
        initThroughSdkApi(activity);
    }

    @After
    public void tearDown() {
        // Cleared so a number or Douyin user from one test does not reach the next.
        System.clearProperty("edf.onekey.number");
        System.clearProperty("edf.douyin.user");
        endGame(run);
    }

    /** Types the number on the phone page and asks for a code; returns the code the stand-in sent. */
    private String askCode(LoginContainerActivity screen, String mobile) throws Exception {
        // Returns null if no code was sent to that number.
        type(screen, "phone_number_edit", mobile);
        press(screen, "phone_number_send");
        waitFor(() -> loginPage(screen) instanceof CheckCodeView);
        return server.thirdParty.codes.get(mobile);
    }

    /**
     * Yields a six-digit code that differs from the one sent.
     */
    private static String wrong(String code) {
        return code.equals("000000") ? "000001" : "000000";
    }

    /**
     * The second child of the code view is its text field; setting the whole code is enough to
     * send it, with no button press.
     */
    private void typeCode(LoginContainerActivity screen, String code) {
        ((EditText) ((ViewGroup) view(screen, "verification_code_pass_view")).getChildAt(1)).setText(code);
    }

    /** The game got the login of the stand-in's account, saved under the given name and login type. */
    private void assertLoggedIn(String account, String name, int loginType) throws InterruptedException {
        // Checks the last result, so a login following an earlier one in the same test is checked.
        waitFor(() -> !results.isEmpty());
        StandInServer.User user = server.thirdParty.accounts.get(account);
        assertEquals(user.userId, String.valueOf(results.get(results.size() - 1).getUserId()));
        assertEquals(user.token, savedAccount().userToken);
        assertEquals(name, savedAccount().userName);
        assertEquals(loginType, savedAccount().loginType);
    }

    /** A WeChat login, with the test playing WeChat's answer. */
    private void weChatLogin(String user) throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-" + user;
        loginScreen(activity, 1).onResp(resp);
    }

    @Test
    public void phoneCodeLogsInTheNumbersAccount() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 1);
        assertTrue(loginPage(screen) instanceof PhoneNumberView);
        // A number containing a letter is rejected on the device itself.
        type(screen, "phone_number_edit", "1380000a001");
        press(screen, "phone_number_send");
        // The checker's message stays the last word: no request went out for the server to refuse.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(string("base_input_phone_error"), ShadowToast.getTextOfLatestToast());

        // A valid number moves the page to the code view and shows that number.
        String code = askCode(screen, "13800000001");
        assertTrue(textOf(screen, "verification_code_phone").contains("13800000001"));
        // The service link opens ServiceUrlActivity and logs an event, which the wait checks on
        // the server.
        click(screen, "verification_code_service");
        startedIntent(screen, ServiceUrlActivity.class);
        waitFor(() -> server.events.toString().contains("\"EV-CK-LGCD-02\""));
        // A wrong code fails with -1 and a toast but keeps the code page open, so the right code
        // can still be typed.
        typeCode(screen, wrong(code));
        waitFor(() -> !heard.isEmpty());
        assertEquals("-1:验证码错误或已失效", heard.get(0));
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertTrue(loginPage(screen) instanceof CheckCodeView);

        typeCode(screen, code);
        // The login types asserted in this class are 1 for a phone code, 9 for one-key, 6 for
        // WeChat, 7 for QQ and 16 for Douyin.
        assertLoggedIn("mobile:13800000001", "13800000001", 1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneKeyTokenLogsInTheNumbersAccount() throws Exception {
        // The number the one-key path logs in is taken from this property; the main method is
        // switched and the SDK reinitialised so the one-key page opens.
        System.setProperty("edf.onekey.number", "13900000002");
        server.loginMethodConfig.addProperty("mainLoginMethod", "ONE_KEY");
        initThroughSdkApi(activity);
        SdkApiManager.getInstance().doLogin(activity, game);
        loginScreen(activity, 9);
        assertLoggedIn("mobile:13900000002", "13900000002", 9);
    }

    @Test
    public void weChatLogsInThroughTheOpenSdkAndACancelFailsTheLogin() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 1);
        tapLoginMethod(screen, "OTHER");
        // The log is cleared so that only the WECHAT tap's output is searched.
        ShadowLog.clear();
        tapLoginMethod(screen, "WECHAT");
        // The open SDK was asked to send the auth request (no WeChat app is installed here to take it).
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wechat-mei";
        // The code "wechat-mei" is expected to yield the account "wechat:wechat-openid-mei" with
        // the name "mei".
        screen.onResp(resp);
        assertLoggedIn("wechat:wechat-openid-mei", "mei", 6);

        // Clearing the login state makes the next doLogin show a login page again.
        LoginManager.getInstance().clearLoginState(activity);
        SdkApiManager.getInstance().doLogin(activity, game);
        screen = loginScreen(activity, 4);
        SendAuth.Resp cancel = new SendAuth.Resp();
        // A user cancel fails the login with -1 and closes the page; results keeps only the first
        // login.
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        screen.onResp(cancel);
        assertEquals("-1:" + string("login_third_party_failure"), heard.get(0));
        assertTrue(screen.isFinishing());
        assertEquals(1, results.size());
    }

    @Test
    public void qqAndDouyinLogInThroughTheirRouters() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 1);
        tapLoginMethod(screen, "OTHER");
        tapLoginMethod(screen, "QQ");
        // QQ is asked through an activity for result with Tencent.ACTION_LOGIN; the test returns
        // the openid, token and nickname.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_LOGIN, ask.intent.getAction());
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq-lin").putExtra("access_token", "t1").putExtra("nickname", "lin"));
        assertLoggedIn("qq:qq-lin", "lin", 7);

        LoginManager.getInstance().clearLoginState(activity);
        // Names the user the Douyin path answers with.
        System.setProperty("edf.douyin.user", "yun");
        SdkApiManager.getInstance().doLogin(activity, game);
        screen = loginScreen(activity, 4);
        tapLoginMethod(screen, "OTHER");
        tapLoginMethod(screen, "DOUYIN");
        // The Douyin app answers by starting the login page with the auth code.
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginContainerActivity.class.getName(), answer.getComponent().getClassName());
        // Building the activity from that intent is what carries the auth code into the login.
        Robolectric.buildActivity(LoginContainerActivity.class, answer).setup();
        // A second user in the same run is asked to agree to the privacy terms first.
        click(dialog(PrivacyDialog.class), "edf_privacy_agree_btn");
        waitFor(() -> results.size() == 2);
        assertLoggedIn("douyin:douyin-openid-yun", "yun", 16);
    }

    @Test
    public void otherMethodsListTheServersMethodsAndOpenTheChosenOne() throws Exception {
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 1);
        tapLoginMethod(screen, "OTHER");
        assertTrue(loginPage(screen) instanceof OtherView);
        ViewGroup listed = view(screen, "other_login_types");
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < listed.getChildCount(); i++) {
            tags.add(listed.getChildAt(i).getTag());
        }
        // The listed entries carry the server's method names as tags, in the server's order.
        assertEquals(Arrays.asList((Object[]) server.loginMethodConfig.get("loginMethods").getAsString().split("\\|")), tags);
        listed.findViewWithTag("CUSTOMER").performClick();
        assertTrue(loginPage(screen) instanceof PassWordView);
    }

    @Test
    public void bindPhoneBindsTheNumberOnceAndClosingAnswersTheCancelCode() throws Exception {
        weChatLogin("ann");
        waitFor(() -> !results.isEmpty());
        // The bind switch is read at init, so the SDK is reinitialised after it is turned on.
        server.uiConfig.addProperty("showBindMobile", true);
        initThroughSdkApi(activity);
        SdkApiManager.getInstance().bindPhone(activity, binder);
        LoginContainerActivity bind = loginScreen(activity, 1);
        // A bind opens the login container with this bindPhone extra.
        assertEquals("{\"type\":14}", bind.getIntent().getStringExtra("bindPhone"));
        click(bind, "edf_login_title_close");
        // Closing the bind page answers -2 with the exit-cancel text.
        assertEquals("[-2:" + string("edf_exit_cancel") + "]", binds.toString());

        SdkApiManager.getInstance().bindPhone(activity, binder);
        bind = loginScreen(activity, 1);
        typeCode(bind, askCode(bind, "13700000003"));
        waitFor(() -> binds.size() == 2);
        assertEquals("true:13700000003", binds.get(1));
        assertEquals("13700000003", server.thirdParty.accounts.get("wechat:wechat-openid-ann").mobile);
        assertTrue(bind.isFinishing());
        SdkApiManager.getInstance().bindPhone(activity, binder);
        // An account already bound fails at once with the server's message and opens no page.
        assertEquals("-1:账号已经绑定了手机号", binds.get(2));
    }

    @Test
    @Config(qualifiers = "land")
    public void forcedBindingHoldsTheLoginUntilTheNumberIsBound() throws Exception {
        server.uiConfig.addProperty("showBindMobile", true);
        // Forced binding holds the login until the number is bound; the close button is hidden so
        // it cannot be skipped.
        server.accounts.mustBindMobile = true;
        initThroughSdkApi(activity);
        weChatLogin("cai");
        LoginContainerActivity bind = loginScreen(activity, 1);
        assertEquals("{\"type\":14}", bind.getIntent().getStringExtra("bindPhone"));
        assertEquals(View.GONE, view(bind, "edf_login_title_close").getVisibility());
        String code = askCode(bind, "13600000004");
        // The game has heard nothing yet, although WeChat has already answered.
        assertTrue(results.isEmpty());
        // In landscape the page moves up over the keyboard while the code is typed.
        ((ViewGroup) view(bind, "verification_code_pass_view")).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View decor = bind.getWindow().getDecorView();
        // While the code field is in use, the window's bottom padding is 150 dp; it drops back to
        // 0 after the login.
        assertEquals((int) LoginHelper.dpToPx(bind, 150), decor.getPaddingBottom());
        typeCode(bind, code);
        assertLoggedIn("wechat:wechat-openid-cai", "cai", 6);
        assertEquals(0, decor.getPaddingBottom());
        // Binding also records the number under its own "mobile:" account.
        assertEquals("13600000004", server.thirdParty.accounts.get("mobile:13600000004").mobile);
    }

    @Test
    public void bindPhoneNeedsALoginTheSwitchAndTheRightCode() throws Exception {
        // With no login the bind fails on the empty token; once logged in, it fails while the bind
        // switch is off.
        SdkApiManager.getInstance().bindPhone(activity, binder);
        assertEquals("[-1:用户Token为空]", binds.toString());
        weChatLogin("dan");
        waitFor(() -> !results.isEmpty());
        SdkApiManager.getInstance().bindPhone(activity, binder);
        assertEquals("-1:绑定手机号功能未开启", binds.get(1));

        server.uiConfig.addProperty("showBindMobile", true);
        initThroughSdkApi(activity);
        SdkApiManager.getInstance().bindPhone(activity, binder);
        LoginContainerActivity bind = loginScreen(activity, 1);
        String code = askCode(bind, "13500000005");
        typeCode(bind, wrong(code));
        // A wrong code adds nothing to binds, leaves the account's mobile empty, clears the field
        // and keeps the page open.
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, binds.size());
        assertEquals("", server.thirdParty.accounts.get("wechat:wechat-openid-dan").mobile);
        assertEquals("", ((EditText) ((ViewGroup) view(bind, "verification_code_pass_view")).getChildAt(1)).getText().toString());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void unansweredAuthorisationsLeaveTheLoginPageOpen() throws Exception {
        // No one-key number is set in this test.
        server.loginMethodConfig.addProperty("mainLoginMethod", "ONE_KEY");
        initThroughSdkApi(activity);
        SdkApiManager.getInstance().doLogin(activity, game);
        LoginContainerActivity screen = loginScreen(activity, 9);
        // No number for the one-key service: its failure path falls back to the phone page.
        waitFor(() -> loginPage(screen) instanceof PhoneNumberView);
        tapLoginMethod(screen, "OTHER");
        tapLoginMethod(screen, "DOUYIN");
        // No Douyin user signs in: the Douyin app answers without an auth code.
        LoginContainerActivity answer = Robolectric.buildActivity(LoginContainerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(string("login_dou_yin_fail"), ShadowToast.getTextOfLatestToast());
        assertFalse(answer.isFinishing());
        assertTrue(results.isEmpty() && heard.isEmpty());
    }
}
