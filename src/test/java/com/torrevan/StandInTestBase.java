package com.torrevan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.EdfSDKManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.plugin.antiaddiction.view.WebRealNameActivity;
import com.torrevan.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend on a free port and points edf.api.host at it; holds the helpers the tests share. */
public abstract class StandInTestBase {
    /**
     * Static, so every test of a class shares one server, its handlers and its recorded events.
     */
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the property is set before any test runs, so
        // request URLs the SDK builds point here.
        server = StandInServer.start(0);
        System.setProperty("edf.api.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (request threads answer through it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds of idling plus a 25 ms sleep, so about 15 seconds of real time before
        // giving up; the sleep lets request threads progress between idles.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle and check, so a result posted during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** A fresh run of the game: its activity, no session, no saved account. */
    protected static ActivityController<Activity> startGame() {
        // setup takes the activity through create, start and resume; its context is then used to
        // open the database.
        ActivityController<Activity> run = Robolectric.buildActivity(Activity.class).setup();
        // Config, the logging-in flag and every saved account row are reset so nothing carries
        // over from an earlier test.
        GameConfig.reset();
        EdfSDKManager.getInstance().setLoginIng(false);
        DBHelper.getDatabaseInstance(run.get()).getWritableDatabase().delete("sdk_account", null, null);
        return run;
    }

    /** The game ends: the session, its float ball and dialogs go with its activity. */
    protected static void endGame(ActivityController<Activity> run) {
        // The session is cleared while the activity is still alive, then the dialogs, then the
        // activity goes through pause, stop and destroy.
        LoginManager.getInstance().clearLoginState(run.get());
        DialogManager.getInstance().finishAllDialog();
        run.pause().stop().destroy();
    }

    /** The game's manifest meta-data. */
    protected static void declareMetaData(Bundle meta) {
        Application app = RuntimeEnvironment.getApplication();
        // Replaces the meta-data bundle in Robolectric's package manager, so later
        // getApplicationInfo calls with GET_META_DATA see it, such as the Turbo keys or
        // EDF_PROJECT_ID.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /** Drops the wrappers a tools class (AdTools, StatisticsTools) keeps for the whole JVM. */
    protected static void clearWrappers(Class<?> tools) throws Exception {
        // adList is a static field, hence get(null); a class without that field fails the test
        // with NoSuchFieldException.
        Field list = tools.getDeclaredField("adList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
    }

    /** A game callback that records what it gets: the result into results, a failure as "code:msg" into failures. */
    protected static <T> IGameCallBack<T> recordInto(List<? super T> results, List<? super String> failures) {
        // Failures are flattened to one string: code 1001 with msg bad becomes "1001:bad".
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                failures.add(code + ":" + msg);
            }
        };
    }

    /** The game inits through SdkApiManager; when the privacy dialog comes up, the player agrees. */
    protected static void initThroughSdkApi(Activity activity) throws InterruptedException {
        // Cleared first so a success left over from an earlier test is not taken for this one.
        SdkInitManager.initSucceeded = false;
        SdkApiManager.getInstance().initSdk(activity, recordInto(new ArrayList<>(), new ArrayList<>()));
        // Runs posted tasks due within two seconds of looper time before polling.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Either init finishes by itself or the privacy dialog appears; only the second case needs
        // the player's agreement.
        waitFor(() -> SdkInitManager.initSucceeded || showing(PrivacyDialog.class) != null);
        if (!SdkInitManager.initSucceeded) {
            click(showing(PrivacyDialog.class), "edf_privacy_agree_btn");
        }
    }

    /** The host inits through the adapter; the player agrees to the privacy dialog. */
    protected static void initThroughAdapter(AdapterFactory host, Activity activity) throws InterruptedException {
        // Unlike initThroughSdkApi, this path always expects the privacy dialog and waits for init
        // to succeed after agreeing.
        SdkInitManager.initSucceeded = false;
        host.adtSdk().init(activity);
        waitFor(() -> showing(PrivacyDialog.class) != null);
        click(showing(PrivacyDialog.class), "edf_privacy_agree_btn");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> SdkInitManager.initSucceeded);
    }

    /** The latest dialog when it is of the type and showing, else null. */
    protected static Dialog showing(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked, so a matching dialog covered by a newer one
        // counts as not showing.
        return type.isInstance(dialog) && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a dialog of the type to show. */
    protected static Dialog dialog(Class<? extends Dialog> type) throws InterruptedException {
        waitFor(() -> showing(type) != null);
        return showing(type);
    }

    /** A view by its resource name, in a dialog, an activity or a view. */
    protected static <T extends View> T view(Object in, String id) {
        // Ids are resolved by resource name at run time; anything that is neither a Dialog nor an
        // Activity is cast to View.
        int res = GetResUtils.getId(RuntimeEnvironment.getApplication(), id);
        return in instanceof Dialog ? ((Dialog) in).findViewById(res) : in instanceof Activity ? ((Activity) in).findViewById(res) : ((View) in).findViewById(res);
    }

    protected static void click(Object in, String id) {
        view(in, id).performClick();
    }

    /** The login pages let one click a second through (LoginHelper.isClickAllowed). */
    protected static void press(Object in, String id) throws InterruptedException {
        // Sleeps just over one second of real time so the previous click cannot hold this one
        // back.
        Thread.sleep(1001);
        click(in, id);
    }

    protected static void type(Object in, String id, String text) {
        ((EditText) view(in, id)).setText(text);
    }

    protected static String textOf(Object in, String id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    protected static String string(String name) {
        return GetResUtils.getString(RuntimeEnvironment.getApplication(), name);
    }

    protected static String string(String name, Object... args) {
        Application app = RuntimeEnvironment.getApplication();
        // Formats with the arguments, so a string "%1$s left" with 3 gives "3 left".
        return app.getString(GetResUtils.getStringId(app, name), args);
    }

    /** The intent of the next screen started from the context, once there is one; it is a screen of the type. */
    protected static Intent startedIntent(ContextWrapper from, Class<? extends Activity> type) throws InterruptedException {
        // Peeks first so the wait does not consume the intent, then takes it, so each started
        // intent is returned once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the next started screen is of another type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen started from the context, created as Android would. */
    protected static <T extends Activity> T started(ContextWrapper from, Class<T> type) throws InterruptedException {
        // The activity is created from the started intent itself, so its extras reach onCreate.
        return Robolectric.buildActivity(type, startedIntent(from, type)).setup().get();
    }

    /** The login screen the SDK started, created as Android would, with the user terms ticked. */
    protected static LoginContainerActivity loginScreen(Activity from) throws InterruptedException {
        return termsTicked(startedIntent(from, LoginContainerActivity.class));
    }

    /** The login screen the SDK started on the page of the login type, with the user terms ticked. */
    protected static LoginContainerActivity loginScreen(Activity from, int loginType) throws InterruptedException {
        Intent intent = startedIntent(from, LoginContainerActivity.class);
        // A missing loginType extra reads as 1, so an intent without it passes only when 1 is
        // expected.
        assertEquals(loginType, intent.getIntExtra("loginType", 1));
        return termsTicked(intent);
    }

    private static LoginContainerActivity termsTicked(Intent intent) {
        LoginContainerActivity screen = Robolectric.buildActivity(LoginContainerActivity.class, intent).setup().get();
        // The terms tick is clicked once, right after setup and before the test enters anything.
        click(screen, "edf_login_tail_privacy_check");
        return screen;
    }

    /** Types the account and the password on the password page and presses its login button. */
    protected static void enterPassword(LoginContainerActivity screen, String account, String password) throws InterruptedException {
        // The fields are filled directly; only the button press waits out the one-second gap.
        type(screen, "password_account_edit", account);
        type(screen, "password_pwd_edit", password);
        press(screen, "password_login");
    }

    /** The page the login screen shows. */
    protected static View loginPage(LoginContainerActivity screen) {
        // The container holds the current page as its first child.
        return screen.getContainerLayout().getChildAt(0);
    }

    /** A tap on a login-method button, in the bottom bar or on the other-methods page. */
    protected static void tapLoginMethod(LoginContainerActivity screen, String tag) {
        // Searches from the root view, not the container, so buttons in the bottom bar outside the
        // page are found too.
        screen.getContainerLayout().getRootView().findViewWithTag(tag).performClick();
    }

    /** A stand-in account with a real name, born on 1 January 2000. */
    protected static StandInServer.User realNamedUser(String account, String password) {
        StandInServer.User user = server.accounts.add(account, password);
        // The id is derived from userId, so userId 7 gives RN7.
        user.realNameStatus = "NPPA_SUC";
        user.realNameId = "RN" + user.userId;
        user.birthday = "946684800000";
        return user;
    }

    /** The account the device saved last, or null. */
    protected static DBHelper.SdkAccount savedAccount() {
        List<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(RuntimeEnvironment.getApplication());
        // Returns the first entry of the list, or null when nothing is stored.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /** A view of the windows the SDK added (the float ball's), or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T floatingView(String id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Walks every root view the window manager knows and returns the first match, cast
        // unchecked to the caller's type.
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(GetResUtils.getId(RuntimeEnvironment.getApplication(), id));
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    /** The float ball's label, or null. */
    protected static String floatLabel() {
        TextView label = floatingView("edf_float_tv_right");
        return label == null ? null : label.getText().toString();
    }

    /** What a page's script does: window._dsbridge.call("webCallNativeSyn", {data: {method, platform: "3", content}}). */
    protected static String callPage(WebView web, String method, String content) throws Exception {
        // The bridge is the object the DWebView registered under _dsbridge; its call method is
        // found and invoked by reflection, as the page's script would reach it.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JsonObject request = new JsonObject();
        request.addProperty("method", method);
        request.addProperty("platform", "3");
        request.addProperty("content", content);
        JsonObject args = new JsonObject();
        // The inner request goes in as JSON text, not an object, so data holds a string such as
        // {"method":"getSDKInfo","platform":"3","content":""}.
        args.addProperty("data", request.toString());
        return (String) call.invoke(bridge, "webCallNativeSyn", args.toString());
    }

    /** The content of the SDK's answer to the page's getSDKInfo. */
    protected static JsonObject sdkInfo(WebView web) throws Exception {
        String answer = callPage(web, "getSDKInfo", "");
        // The answer nests JSON in a string: its data field is itself JSON text, parsed a second
        // time before content is taken.
        return JsonParser.parseString(JsonParser.parseString(answer).getAsJsonObject().get("data").getAsString()).getAsJsonObject().getAsJsonObject("content");
    }

    /** The web view that is a page's whole content. */
    protected static WebView contentWebView(Activity page) {
        // Relies on the web view being the first child of the content frame, as when
        // setContentView is given the web view itself.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The real-name page the notice's positive button opens from the activity, created as Android would. */
    protected static ActivityController<WebRealNameActivity> realNamePage(AlertDialog notice, Activity from) {
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle lets the work posted by the click start the activity before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebRealNameActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs onCreate, which loads the page from the intent's loadUrl and data extras.
        return Robolectric.buildActivity(WebRealNameActivity.class, intent).setup();
    }

    /** What the real-name page's form posts with the token; the code of the stand-in's answer. */
    protected static int submitRealName(String token, String name, String idCard) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/h5/realName/submit").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The token goes into the Authorization header as it is, with no scheme prefix.
        connection.setRequestProperty("Authorization", token);
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("idCard", idCard);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an HTTP error status, so only answers with a success
        // status reach the JSON code.
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt();
    }
}
