package com.torrevan.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrevan.StandInTestBase;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.util.TimerHelper;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;
import com.torrevan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends StandInTestBase {
    /**
     * Every anti callback in arrival order, so a check of states.get(1) assumes exactly one
     * callback came before it in that test.
     */
    private final List<String> states = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any antiStart so that no reported state is missed.
        AntiAddictionManager.getInstance().setAntiCallBack((code, msg) -> states.add(code + ":" + msg));
        // Every test starts with tips cached for version v1; calling init("v1") again keeps that
        // cache, as the first test shows.
        init("v1");
    }

    @After
    public void tearDown() {
        // The manager is a singleton from getInstance, so it is cleared with this test's activity;
        // idling the main looper then runs whatever was posted before the next test builds a new
        // activity.
        AntiAddictionManager.getInstance().clear(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * init answers through its callback, so this waits until a code arrives and fails the calling
     * test unless the first code is INIT_SUCCESS.
     */
    private void init(String version) throws Exception {
        List<Integer> init = new ArrayList<>();
        // The config is passed as a JSON string at this moment, so a config change only takes
        // effect when it is made before init, as in the timer test.
        AntiAddictionManager.getInstance().init(activity, server.realNameConfig.toString(), version, (code, msg) -> init.add(code));
        waitFor(() -> !init.isEmpty());
        assertEquals(AntiAddictionManager.INIT_SUCCESS, (int) init.get(0));
    }

    private String text(String key) {
        // Keys are the manager's text names, for example "NoRealNameTips", which the first test
        // shows to equal the server tip "noRealNameTips".
        return ParseTextUtils.getRealnametext(activity, key);
    }

    /** The login's realNameInfo for the user, as the server knows it. */
    private void start(String userId, String antiAddictState, boolean reportOnline) {
        // Built from the server's current user fields and the token stored by user(), so user()
        // must run first for the same id.
        StandInServer.User user = server.user(userId);
        JsonObject info = new JsonObject();
        info.addProperty("realNameId", user.realNameId);
        info.addProperty("realNameStatus", user.realNameStatus);
        info.addProperty("birthday", user.birthday);
        info.addProperty("antiAddictState", antiAddictState);
        // The token comes from tokens, so it is null if user() was never called for this id; the
        // timer test passes reportOnline true and then expects TimerHelper.isReporting.
        AntiAddictionManager.getInstance().antiStart(activity, tokens.get(userId), userId, info.toString(), "", "", "", "", "", "", false, reportOnline);
    }

    /**
     * Session token per user id, filled in by user().
     */
    private final java.util.Map<String, String> tokens = new java.util.HashMap<>();

    private StandInServer.User user(String userId, String status, long birthday) {
        tokens.put(userId, server.session(userId));
        StandInServer.User user = server.user(userId);
        user.realNameStatus = status;
        // An empty status stands for a user without real name, with no id; otherwise the id is
        // "RN" plus the user id, for example "RN201".
        user.realNameId = status.isEmpty() ? "" : "RN" + userId;
        // A birthday of 0 is sent as an empty string; any other value is sent as its millisecond
        // count in decimal.
        user.birthday = birthday == 0 ? "" : String.valueOf(birthday);
        // Played time starts from 0, so the timer test can compare it with 30 and 60.
        user.played = 0;
        return user;
    }

    @Test
    public void initCachesTipsOfTheVersionAndRefetchesOnlyForAnother() throws Exception {
        assertEquals(server.tips.get("noRealNameTips").getAsString(), text("NoRealNameTips"));
        String before = server.tips.get("noRealNameTips").getAsString();
        // The server text changes, but init with the same version keeps the cached text; only v2
        // fetches it again.
        server.tips.addProperty("noRealNameTips", "新版文案");
        init("v1");
        assertEquals(before, text("NoRealNameTips"));
        init("v2");
        assertEquals("新版文案", text("NoRealNameTips"));
        // The original text goes back so that later tests get the usual tips.
        server.tips.addProperty("noRealNameTips", before);

        // An answer without texts fails init.
        StandInServer.Endpoint tips = server.endpoint("/login/user/getTips");
        server.on("/login/user/getTips", (body, exchange) -> StandInServer.ok(null));
        List<Integer> init = new ArrayList<>();
        try {
            // v3 has not been used yet, so init has to fetch tips and meets the empty answer.
            AntiAddictionManager.getInstance().init(activity, server.realNameConfig.toString(), "v3", (code, msg) -> init.add(code));
            waitFor(() -> !init.isEmpty());
        } finally {
            server.on("/login/user/getTips", tips);
        }
        assertEquals(AntiAddictionManager.INIT_FAIL, (int) init.get(0));
    }

    @Test
    public void antiStartAnswersByRealNameAndLimitState() throws Exception {
        user("101", "NPPA_SUC", 946684800000L);
        // A verified status with state NORMAL gives 200; THIRD_SUC gives 207 below.
        start("101", "NORMAL", false);
        assertEquals("200:" + string("login_success"), states.get(0));

        user("102", "THIRD_SUC", 946684800000L);
        start("102", "NORMAL", false);
        assertEquals("207:" + string("login_antiaddiction_fail"), states.get(1));

        user("103", "", 0);
        start("103", "NORMAL", false);
        // Without real name a dialog appears and nothing is reported until its negative button is
        // pressed; after the looper runs, a third state, 207, arrives.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("NoRealNameTips"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("207:" + string("login_antiaddiction_fail"), states.get(2));

        // The time-limit state shows the expiry text, and states still holds 3, so this dialog has
        // reported nothing yet.
        start("103", "NO_AUTH_GAME_TIME_LIMIT", false);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("NoRealNameTipsExpires"), shadowOf(dialog).getMessage().toString());
        assertEquals(3, states.size());
    }

    @Test
    public void realNamePageSubmissionReachesQueryAndInfoChangeCallbacks() throws Exception {
        user("201", "", 0);
        start("201", "NORMAL", false);
        ActivityController<WebRealNameActivity> page = realNamePage(ShadowAlertDialog.getLatestAlertDialog(), activity);
        WebView webView = contentWebView(page.get());
        assertEquals(server.url() + "/h5/realName?userId=201", shadowOf(webView).getLastLoadedUrl());

        // What the page's script does: ask the SDK for the token, submit, then tell the SDK it is done.
        String token = sdkInfo(webView).get("token").getAsString();
        // "123" is not a valid id number, so the server gives 4001; a full-length id gives 200.
        assertEquals(4001, submitRealName(token, "张三", "123"));
        assertEquals(200, submitRealName(token, "张三", "110101200501011234"));
        List<InitBean> changed = new ArrayList<>();
        // Registered after the submission but before realNameAuthComplete, so it receives only the
        // info sent on completion.
        AntiAddictionManager.getInstance().setRealNameInfoChangeCallBack(changed::add);
        callPage(webView, "realNameAuthComplete", "");
        assertTrue(page.get().isFinishing());
        page.destroy();
        waitFor(() -> !changed.isEmpty());
        assertEquals("NPPA_SUC", changed.get(0).getRealNameStatus());
        assertEquals("RN201", changed.get(0).getRealNameId());
        assertEquals("200:" + string("login_success"), states.get(states.size() - 1));

        List<InitBean> queried = new ArrayList<>();
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(queried::add);
        AntiAddictionManager.getInstance().queryRealNameInfo(activity);
        waitFor(() -> !queried.isEmpty());
        // Unregistered at once, so later queries in other tests do not add to this list.
        AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        assertEquals("NPPA_SUC", queried.get(0).getRealNameStatus());
        // The query went only to the query callback; the info-change callback still holds just its
        // one entry.
        assertEquals(1, changed.size());
    }

    @Test
    public void aQueryAnswerWithoutTheLimitStateReachesTheGame() throws Exception {
        user("401", "NPPA_SUC", 946684800000L);
        start("401", "NORMAL", false);
        StandInServer.Endpoint query = server.endpoint("/login/realName/query");
        // Wraps the real handler and strips antiAddictState from its data, so the manager gets an
        // answer without the limit state.
        server.on("/login/realName/query", (body, exchange) -> {
            JsonObject answer = query.answer(body, exchange);
            answer.getAsJsonObject("data").remove("antiAddictState");
            return answer;
        });
        List<InitBean> queried = new ArrayList<>();
        AntiAddictionManager.getInstance().setRealNameQueryCallBack(queried::add);
        try {
            AntiAddictionManager.getInstance().queryRealNameInfo(activity);
            waitFor(() -> !queried.isEmpty());
        } finally {
            server.on("/login/realName/query", query);
            AntiAddictionManager.getInstance().setRealNameQueryCallBackNull();
        }
        assertEquals("RN401", queried.get(0).getRealNameId());
        // Even without the state in the answer, the last state the game receives is 205.
        assertEquals("205:" + string("antiaddiction_user_limit"), states.get(states.size() - 1));
    }

    @Test
    public void onlineTimerReportsAndKicksWhenTheServerSaysTimeIsUp() throws Exception {
        // Set before init so that the config string passed to the manager contains them.
        server.realNameConfig.addProperty("minorLimitGameTime", 1);
        server.realNameConfig.addProperty("reportingInterval", 30);
        init("v1");
        // 10L keeps the product in long: 10*365*24*3600*1000 is 315,360,000,000, which int would
        // overflow; the user is about ten years old, so a minor.
        StandInServer.User minor = user("301", "NPPA_SUC", System.currentTimeMillis() - 10L * 365 * 24 * 3600 * 1000);
        start("301", "NORMAL", true);
        assertTrue(TimerHelper.isReporting);
        // The first report of 30 seconds arrives without the looper being advanced.
        waitFor(() -> minor.played == 30);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Advancing the main looper by one interval triggers the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Two reports of 30 make 60 played seconds, at which point the server says time is up with
        // the limit of 1; reporting then stops.
        assertEquals(60, minor.played);
        assertEquals(text("UnderAgeExpires"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(TimerHelper.isReporting);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("205:" + string("antiaddiction_user_limit"), states.get(states.size() - 1));
        // Puts back the values the other tests run with.
        server.realNameConfig.addProperty("minorLimitGameTime", 60);
        server.realNameConfig.addProperty("reportingInterval", 60);
    }

    @Test
    public void payLimitTipsShowCachedTextOnlyForLimitCodes() throws Exception {
        // Code 4409 with amount 150 shows a dialog whose text includes the amount; clicking its
        // first link replaces the text with the server's chargeLimitTip.
        AntiAddictionManager.getInstance().timeLimitPayTips(activity, 4409, 150);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = view(dialog, "pay_limit_content");
        assertTrue(content.getText().toString().startsWith("本月已充值 150 元"));
        Spanned spanned = (Spanned) content.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        assertEquals(server.tips.get("chargeLimitTip").getAsString(), content.getText().toString());

        AntiAddictionManager.getInstance().timeLimitPayTips(activity, 4405, 0);
        assertEquals(text("ChargeLimitTipsNoRealName"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Reset so that the null check below proves code 4000 opened no dialog.
        ShadowDialog.reset();
        AntiAddictionManager.getInstance().timeLimitPayTips(activity, 4000, 0);
        assertNull(ShadowDialog.getLatestDialog());

        // A limit code whose text the server left out shows nothing either.
        String under12 = server.tips.remove("chargeLimitTipsUnder12Age").getAsString();
        // v2 is a new version, so init fetches tips without the removed text; the text goes back
        // on the server afterwards, but the cache still lacks it.
        init("v2");
        server.tips.addProperty("chargeLimitTipsUnder12Age", under12);
        AntiAddictionManager.getInstance().timeLimitPayTips(activity, 4406, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clickEventIsPostedToTheEventUrl() throws Exception {
        int before = server.events.size();
        // Arguments are the event name, the explanation and the user id, which arrives as
        // properties.userID; the server records the type as this method's name.
        CommonUtils.doPointClickData(activity, "EV-CK-TEST-01", "点击测试", "42");
        // The event is posted in the background, so this waits for the server's list to grow.
        waitFor(() -> server.events.size() > before);
        JsonObject event = server.events.get(server.events.size() - 1);
        assertEquals("EV-CK-TEST-01", event.get("event_name").getAsString());
        assertEquals("点击测试", event.get("explain").getAsString());
        assertEquals("doPointClickData", event.get("type").getAsString());
        assertEquals("42", event.getAsJsonObject("properties").get("userID").getAsString());
    }
}
