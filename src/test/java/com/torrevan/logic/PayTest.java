/*
 * Drives the pay flow of the SDK under Robolectric. A user logs in through the adapter, then a pay
 * starts in one of two ways: SdkApiManager.doPay with a PayCallBackListener, or the adapter's pay,
 * which answers through the QuickSDK PayNotifier. The cashier activity is built from the intent
 * the SDK started and is then driven by its bridge calls and buttons. The server's billing state
 * (its orders, which of them are paid, and closedMsg) decides each outcome. results and notified
 * record what the game heard, in order, and most assertions compare those whole lists.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.qq.gdt.action.GDTAction;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.cmgesdk.AdapterFactory;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.view.DialogManager;
import com.torrevan.logic.configs.GameConfig;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.PayFlowHelper;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.pay.activity.WebPayCommonActivity;
import com.torrevan.plugin.antiaddiction.view.PayLimitDialog;
import com.torrevan.plugin.eventlog.StatisticsTools;
import com.torrevan.standin.Billing;
import com.torrevan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Issue 8: pay, from doPay or the adapter's pay through the cashier page to the game's pay result. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends StandInTestBase {
    /**
     * Gets one "code:msg" entry per doPay callback, in call order; assertions compare the whole
     * list's text, so any extra callback breaks them.
     */
    private final List<String> results = new ArrayList<>();
    private final PayManager.PayCallBackListener game = (code, msg) -> results.add(code + ":" + msg);
    /**
     * Gets one entry per adapter-path notifier call, each starting with "success", "cancel" or
     * "failed".
     */
    private final List<String> notified = new ArrayList<>();
    /**
     * Kept so that tearDown can hand the same controller to endGame.
     */
    private ActivityController<Activity> run;
    private Activity activity;

    @BeforeClass
    public static void passwordLogin() {
        // Runs once for the class, so every login in these tests opens the password page that
        // enterPassword fills.
        server.loginMethodConfig.addProperty("mainLoginMethod", "CUSTOMER");
    }

    @Before
    public void setUp() throws Exception {
        // startGame has to come before initThroughSdkApi, which needs the game's activity.
        activity = (run = startGame()).get();
        // The server object is static and shared across tests, so each switch a test may change is
        // reset here: no bind-mobile prompt, no notice, and a pay channel with no closed message.
        server.uiConfig.addProperty("showBindMobile", false);
        server.accounts.notice = null;
        server.billing.closedMsg = null;
        // The notifier is set before init, so every adapter pay in a test lands in notified.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                notified.add("success " + sdkOrderID + " " + cpOrderID + " " + extrasParams);
            }

            @Override
            public void onCancel(String cpOrderID) {
                notified.add("cancel " + cpOrderID);
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                notified.add("failed " + cpOrderID + " " + message);
            }
        });
        initThroughSdkApi(activity);
    }

    @After
    public void tearDown() {
        endGame(run);
    }

    /** A real-named user of the given age logs in through the adapter, as the game's login button does. */
    private StandInServer.User login(String account, double age) throws Exception {
        // birthday is stored as a millisecond timestamp string, age years before now at 365.25
        // days a year; for age 30 that is 30 × 31,557,600,000 = 946,728,000,000 ms back.
        StandInServer.User user = realNamedUser(account, "secret01");
        user.birthday = String.valueOf(System.currentTimeMillis() - (long) (age * 365.25 * 24 * 3600 * 1000L));
        new AdapterFactory().adtUser().login(activity);
        enterPassword(loginScreen(activity), account, "secret01");
        // getUserInfo stays null until the login completes, so the wait checks both that it is set
        // and that its UID is this user's.
        waitFor(() -> new AdapterFactory().adtUser().getUserInfo(activity) != null
                && user.userId.equals(new AdapterFactory().adtUser().getUserInfo(activity).getUID()));
        return user;
    }

    /**
     * The money is in cents: 600 here becomes order.money 600, the same amount as 6 yuan on the
     * adapter path.
     */
    private static PayParams.PreOrderParamBean order(StandInServer.User user, int cents, String cpOrderId) {
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setUserId(Long.parseLong(user.userId));
        order.setMoney(cents);
        order.setGoodName("元宝");
        order.setCpOrderId(cpOrderId);
        order.setRoleId("r1");
        order.setServerId("s1");
        return order;
    }

    /**
     * The adapter's cpOrderID and extras are derived from orderID, so for "o-31" the notifier must
     * report "cp-o-31" and "extras-o-31". The amount is in yuan, as a double.
     */
    private void adapterPay(String orderID, double yuan) {
        OrderInfo info = new OrderInfo();
        info.setCpOrderID("cp-" + orderID);
        info.setAmount(yuan);
        info.setGoodsName("元宝");
        info.setExtrasParams("extras-" + orderID);
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setServerID("s1");
        role.setGameRolePower("100");
        new AdapterFactory().adtPay().pay(activity, orderID, "", info, role);
    }

    /** The cashier the SDK started from the game's activity, created as Android would, its page loaded. */
    private ActivityController<WebPayCommonActivity> cashier(Activity from) throws InterruptedException {
        // startedIntent takes the intent the SDK started from `from`; setup() runs create, start
        // and resume, as a real launch would.
        ActivityController<WebPayCommonActivity> page = Robolectric.buildActivity(WebPayCommonActivity.class, startedIntent(from, WebPayCommonActivity.class)).setup();
        WebView web = webView(page);
        // Reporting progress 100 to the chrome client is what marks the page as loaded for the
        // activity.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        return page;
    }

    private static WebView webView(ActivityController<WebPayCommonActivity> page) {
        return view(page.get(), "pay_web_webview");
    }

    private static Billing.Order orderOf(ActivityController<WebPayCommonActivity> page) {
        // The cashier's loadUrl carries the server's orderId as a query parameter; an id the
        // server does not know gives null.
        return server.billing.orders.get(Uri.parse(page.getIntent().getStringExtra("loadUrl")).getQueryParameter("orderId"));
    }

    /** A call of the cashier page into the SDK, through the bridge object the page sees as window._dsbridge. */
    private static void callCashier(ActivityController<WebPayCommonActivity> page, String method, String content) throws Exception {
        callPage(webView(page), method, content);
        // Idling the main looper lets the UI work the bridge posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's "paid" button: it asks the server for the order's state and hands it to the SDK. */
    private static void finished(ActivityController<WebPayCommonActivity> page) throws Exception {
        // The state comes from the server's order, so a test decides paid or unpaid by calling
        // billing.pay beforehand or not. Every value is sent as a string.
        Billing.Order order = orderOf(page);
        JsonObject content = new JsonObject();
        content.addProperty("state", String.valueOf(order.state));
        content.addProperty("orderId", order.orderId);
        content.addProperty("money", String.valueOf(order.money));
        content.addProperty("isReport", "false");
        callCashier(page, "zfFinishNotify", content.toString());
    }

    @Test
    public void doPayOpensTheCashierOnTheOrderAndThePaidStateReachesTheGame() throws Exception {
        StandInServer.User user = login("payer01", 30);
        // A non-empty preOrderId marks a PC scan-pay. After the paid result it is cleared, and the
        // server maps "pc-uuid-1" to the real order id.
        GameConfig.preOrderId = "pc-uuid-1";
        SdkApiManager.getInstance().doPay(activity, order(user, 600, "cp-1"), game);
        ActivityController<WebPayCommonActivity> page = cashier(activity);
        Billing.Order order = orderOf(page);
        assertEquals(user.userId, order.userId);
        assertEquals(600, order.money);
        assertEquals("cp-1", order.cpOrderId);
        // The cashier loads the server's /h5/cashier page for this order with newType=1.
        assertEquals(server.url() + "/h5/cashier?orderId=" + order.orderId + "&newType=1", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.get().getRequestedOrientation());
        View back = view(page.get(), "pay_web_back");
        // In portrait the bar holding the back button lays out horizontally; in landscape it lays
        // out vertically.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) back.getParent()).getOrientation());
        assertEquals(View.VISIBLE, webView(page).getVisibility());

        // The order is marked paid on the server first, because finished() reads the state from
        // there.
        server.billing.pay(order.orderId);
        finished(page);
        // 1004 is the paid result, and the cashier finishes after it.
        assertEquals("[1004:" + string("pay_result_paySuccess") + "]", results.toString());
        assertTrue(page.get().isFinishing());
        // A PC scan-pay being paid on the phone is reported with the order.
        waitFor(() -> GameConfig.preOrderId.isEmpty());
        assertEquals(order.orderId, server.billing.pcPreOrders.get("pc-uuid-1"));
    }

    @Test
    public void aLandscapeGameGetsTheLandscapeCashier() throws Exception {
        StandInServer.User user = login("payer02", 30);
        // The qualifier change only affects activities created afterwards, so a fresh landscape
        // activity starts this pay.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        SdkApiManager.getInstance().doPay(landscape, order(user, 100, "cp-2"), game);
        ActivityController<WebPayCommonActivity> page = cashier(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.get().getRequestedOrientation());
        View back = view(page.get(), "pay_web_back");
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) back.getParent()).getOrientation());
    }

    @Test
    public void adapterPayAnswersThePayNotifierByTheStateThePageReports() throws Exception {
        login("payer03", 30);
        // 6 yuan becomes an order of 600.
        adapterPay("o-31", 6);
        ActivityController<WebPayCommonActivity> page = cashier(activity);
        assertEquals(600, orderOf(page).money);
        // On this path the server's cpOrderId is the adapter's orderID ("o-31"), while the
        // notifier reports the derived "cp-o-31".
        assertEquals("o-31", orderOf(page).cpOrderId);
        server.billing.pay(orderOf(page).orderId);
        finished(page);
        assertEquals("[success o-31 cp-o-31 extras-o-31]", notified.toString());

        // 0.29 yuan becomes 29. This order is never paid, so the page reports an unpaid state and
        // the notifier gets failed with the no-pay message.
        adapterPay("o-32", 0.29);
        page = cashier(activity);
        assertEquals(29, orderOf(page).money);
        finished(page);
        assertEquals("failed cp-o-32 " + string("pay_result_noPay"), notified.get(1));
        // Exactly two entries: the unpaid order produces no extra cancel.
        assertEquals(2, notified.size());
    }

    @Test
    public void closingTheCashierCancelsAndAnExpiredTokenAsksForANewLogin() throws Exception {
        StandInServer.User user = login("payer04", 30);
        adapterPay("o-41", 6);
        ActivityController<WebPayCommonActivity> page = cashier(activity);
        // The close button on an adapter pay ends in onCancel with the cpOrderID and finishes the
        // page.
        view(page.get(), "pay_web_close").performClick();
        assertEquals("[cancel cp-o-41]", notified.toString());
        assertTrue(page.get().isFinishing());

        SdkApiManager.getInstance().doPay(activity, order(user, 600, "cp-42"), game);
        page = cashier(activity);
        // On the doPay path, the page's closeWebView call answers 1002 (payment being checked)
        // rather than a cancel.
        callCashier(page, "closeWebView", "");
        assertEquals("[1002:" + string("pay_result_payChecking") + "]", results.toString());
        assertTrue(page.get().isFinishing());

        SdkApiManager.getInstance().doPay(activity, order(user, 600, "cp-43"), game);
        page = cashier(activity);
        View expired = view(page.get(), "addiction_tokenExpired");
        assertEquals(View.GONE, expired.getVisibility());
        // tokenInvalid shows the expired-token overlay. Its re-login button then answers 206 to
        // the game and hides the overlay again.
        callCashier(page, "tokenInvalid", "{\"statusCode\":\"1101\"}");
        assertEquals(View.VISIBLE, expired.getVisibility());
        view(page.get(), "addiction_reLogin").performClick();
        // Index 1, because results[0] is the 1002 from the closeWebView step above.
        assertEquals("206:" + string("pay_result_tokenExpired"), results.get(1));
        assertEquals(View.GONE, expired.getVisibility());
    }

    @Test
    public void payNeedsALoginAndTheAdapterAnOrder() throws Exception {
        // With no login, doPay only shows a toast: no cashier starts and the listener is never
        // called.
        SdkApiManager.getInstance().doPay(activity, new PayParams.PreOrderParamBean(), game);
        ShadowLooper.idleMainLooper();
        assertEquals(string("pay_warring_tips"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(results.isEmpty());

        // A null OrderInfo fails at once with an empty cpOrderID, hence the two spaces in the
        // expected text.
        new AdapterFactory().adtPay().pay(activity, "o-51", "", null, new GameRoleInfo());
        assertEquals("[failed  没有订单信息]", notified.toString());
    }

    private String limitText() {
        // Fails the test unless the latest dialog is a showing PayLimitDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayLimitDialog && dialog.isShowing());
        return textOf(dialog, "pay_limit_content");
    }

    private static String tip(String key) {
        // Server tips are HTML; fromHtml strips the markup so they compare equal to the dialog's
        // plain text.
        return Html.fromHtml(server.tips.get(key).getAsString()).toString();
    }

    @Test
    public void payLimitsOfTheServerShowTheAntiAddictionTextsAndOtherRefusalsTheirMessage() throws Exception {
        // A 15-year-old paying 6000 at once hits the single-pay limit for that age band.
        StandInServer.User user = login("payer06", 15);
        SdkApiManager.getInstance().doPay(activity, order(user, 6000, "cp-61"), game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayLimitDialog);
        assertEquals(tip("chargeLimitTipsAge12_16Single"), limitText());

        // Four paid orders of 5000 each, 20000 in all, are put straight on the server so that the
        // next pay of 100 hits the monthly limit.
        for (int i = 0; i < 4; i++) {
            server.billing.pay(server.billing.order(user, 5000, "paid-" + i).orderId);
        }
        // Closes the single-limit dialog so the wait below can only pass on a newly shown dialog.
        DialogManager.getInstance().finishAllDialog();
        SdkApiManager.getInstance().doPay(activity, order(user, 100, "cp-62"), game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayLimitDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(tip("chargeLimitTipsAge12_16Month").replace("${monthMoney}", "200"), limitText());

        // While closedMsg is set, the server refuses the pay and the SDK toasts its message.
        server.billing.closedMsg = "充值通道维护中";
        SdkApiManager.getInstance().doPay(activity, order(user, 100, "cp-63"), game);
        waitFor(() -> "充值通道维护中".equals(ShadowToast.getTextOfLatestToast()));

        // A token replaced by a login elsewhere gets no order.
        server.billing.closedMsg = null;
        // The server logs payer06 in again, which replaces the token the SDK holds. The sleep
        // stands in for a wait, since success here means nothing happens.
        server.accounts.login("payer06");
        int orders = server.billing.orders.size();
        SdkApiManager.getInstance().doPay(activity, order(user, 100, "cp-64"), game);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(orders, server.billing.orders.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    @Test
    public void checkPayResultAnswersTheGameByTheServersState() throws Exception {
        StandInServer.User user = login("payer07", 30);
        SdkApiManager.getInstance().doPay(activity, order(user, 600, "cp-71"), game);
        ActivityController<WebPayCommonActivity> page = cashier(activity);
        String orderId = orderOf(page).orderId;
        // checkPayResult answers the game from the server's state: unpaid gives 1003, paid gives
        // 1004, and an unknown id gives 1001.
        PayFlowHelper.checkPayResult(activity, orderId);
        waitFor(() -> results.size() == 1);
        server.billing.pay(orderId);
        PayFlowHelper.checkPayResult(activity, orderId);
        waitFor(() -> results.size() == 2);
        PayFlowHelper.checkPayResult(activity, "EDF-none");
        waitFor(() -> results.size() == 3);
        assertEquals("[1003:" + string("pay_result_noPay") + ", 1004:" + string("pay_result_paySuccess") + ", 1001:"
                + string("pay_result_noOrder") + "]", results.toString());
    }

    @Test
    public void afterThePayPageClosesPaidOrdersAreReportedOnceEach() throws Exception {
        // The attribution SDKs of the game: GDT configured and started, as StatisticsToolsTest does.
        Bundle meta = new Bundle();
        // GDT is configured via meta-data. StatisticsTools is initialised only if GDT is not
        // already up, so a second init in the same process is avoided.
        meta.putInt("gdtActionSetID", 2002);
        meta.putString("gdtAppSecretKey", "gdt-key");
        declareMetaData(meta);
        if (!StatisticsTools.isSDKInit(2)) {
            StatisticsTools.init(RuntimeEnvironment.getApplication());
            StatisticsTools.start();
        }
        StandInServer.User user = login("payer08", 30);
        // Cleared after login so that only purchase reports are counted.
        GDTAction.actions.clear();
        // This order is paid directly on the server and never goes through a cashier, yet it is
        // reported too.
        Billing.Order earlier = server.billing.order(user, 300, "cp-80");
        server.billing.pay(earlier.orderId);
        SdkApiManager.getInstance().doPay(activity, order(user, 600, "cp-81"), game);
        ActivityController<WebPayCommonActivity> page = cashier(activity);
        Billing.Order order = orderOf(page);
        server.billing.pay(order.orderId);
        finished(page);
        // Destroying the cashier is what starts the query and report of paid orders.
        page.pause().stop().destroy();
        // The index of the first event this step can add; mediPays reads from here.
        int events = server.events.size();
        // The looper is advanced in two steps because the two GDT purchases arrive at different
        // delays.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor(() -> GDTAction.actions.size() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> GDTAction.actions.size() == 2 && mediPays(events).size() == 2);
        // Each reported order is marked with report status 2 when GDT meta-data is present; status
        // 1 is the no-meta-data case below.
        assertEquals(2, order.reportStatus);
        assertEquals(2, earlier.reportStatus);
        assertEquals(Set.of(earlier.orderId + ":300", order.orderId + ":600"), new HashSet<>(mediPays(events)));
        assertTrue(GDTAction.actions.containsAll(List.of("PURCHASE 1 CNY 300 true", "PURCHASE 1 CNY 600 true")));

        // Reported orders are not fetched again.
        PayFlowHelper.queryAndReportAd(activity);
        // The sleep gives a re-fetch time to happen, so that a third action would be seen.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, GDTAction.actions.size());
    }

    @Test
    public void withoutMetaDataPaidOrdersAreReportedWithStatus1() throws Exception {
        // Without meta-data a paid order is still reported, but its status is 1.
        declareMetaData(null);
        StandInServer.User user = login("payer10", 30);
        Billing.Order order = server.billing.order(user, 300, "cp-100");
        server.billing.pay(order.orderId);
        PayFlowHelper.queryAndReportAd(activity);
        waitFor(() -> order.reportStatus == 1);
    }

    /** The medi_pay events received since the first events, as orderNo:payMoney. */
    private static List<String> mediPays(int since) {
        List<String> reported = new ArrayList<>();
        // Copied before slicing, so events added meanwhile do not disturb the loop; since is an
        // index into this list.
        List<JsonObject> events = new ArrayList<>(server.events);
        for (JsonObject event : events.subList(since, events.size())) {
            if ("medi_pay".equals(event.get("event_name").getAsString())) {
                JsonObject properties = event.getAsJsonObject("properties");
                reported.add(properties.get("orderNo").getAsString() + ":" + properties.get("payMoney").getAsString());
            }
        }
        return reported;
    }

    @Test
    public void aPageThatCannotLoadShowsTheNetworkErrorPage() throws Exception {
        StandInServer.User user = login("payer09", 30);
        SdkApiManager.getInstance().doPay(activity, order(user, 600, "cp-91"), game);
        ActivityController<WebPayCommonActivity> page = cashier(activity);
        WebView web = webView(page);
        // A host-lookup error makes the page load the local network-error asset instead, without
        // finishing the activity.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", shadowOf(web).getLastLoadedUrl());
        assertEquals("file:///android_asset/local_edf/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new String(page.get().getAssets().open("local_edf/index.html").readAllBytes(), "UTF-8").contains("网络连接失败"));
        assertFalse(page.get().isFinishing());
    }
}
