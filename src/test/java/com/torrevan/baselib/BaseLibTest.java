package com.torrevan.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrevan.StandInTestBase;
import com.torrevan.baselib.data.EventReportBean;
import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.base.HttpManger;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.utils.EventReportUtils;
import com.torrevan.baselib.utils.SdkTools;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.CaptchaJsBridge;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;
import com.torrevan.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseLibTest extends StandInTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Shape of the data each handler returns; Gson fills echo from the answer's data.
     */
    private static class Echo {
        String echo;
    }

    private GsonCallback<ResultBean<Echo>> callback() {
        return new GsonCallback<ResultBean<Echo>>() {
            @Override
            public void onFinish(ResultBean<Echo> data) {
                // Outcomes become "finish:<echo>" or "failure:<code>:<msg>" so tests compare plain
                // strings.
                results.add("finish:" + data.getData().echo);
            }

            @Override
            public void onFailure(ResultBean<Echo> e) {
                results.add("failure:" + e.getCode() + ":" + e.getMsg());
            }
        };
    }

    private void post(String path, String body) {
        // The URL is the API base, the path and a trailing ?, so path /test/echo gives
        // <base>/test/echo?.
        Request request = new Request.Builder().setUrl(SdkTools.getApiUrl() + path + "?").setContext(app)
                .setParams(body).setRequestType(Request.RequestType.POST).builder();
        HttpManger.request(app, request, callback());
    }

    /** A body with the common object that every request carries. */
    private String body(String echo) {
        // Starts from a serialised MRequestBase so the body carries the common fields, then adds
        // echo beside them.
        JsonObject json = new Gson().toJsonTree(new MRequestBase()).getAsJsonObject();
        json.addProperty("echo", echo);
        return json.toString();
    }

    @Test
    public void requestReachesBackendAndAnswersByCode() throws Exception {
        server.on("/test/echo", (body, exchange) -> {
            String echo = body.get("echo").getAsString();
            if (echo.isEmpty()) {
                return StandInServer.error(1001, "echo is empty");
            }
            JsonObject data = new JsonObject();
            data.addProperty("echo", echo);
            return StandInServer.ok(data);
        });
        post("/test/echo", body("hello"));
        // Waits for the first answer before the second post, so the order in results is fixed.
        waitFor(() -> results.size() == 1);
        post("/test/echo", body(""));
        waitFor(() -> results.size() == 2);
        assertEquals("finish:hello", results.get(0));
        assertEquals("failure:1001:echo is empty", results.get(1));
    }

    @Test
    public void limitedRequestShowsTipsAndReconnectResends() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        server.on("/test/limited", (body, exchange) -> {
            // The first call is rate-limited and every later call succeeds, so exactly one resend
            // is expected.
            if (calls.incrementAndGet() == 1) {
                return StandInServer.error(429, "too many requests");
            }
            JsonObject data = new JsonObject();
            data.addProperty("echo", "again");
            return StandInServer.ok(data);
        });
        post("/test/limited", body("x"));
        Intent intent = startedIntent(app, LimitingTipsActivity.class);
        // The tips text ends with the server message after a pipe.
        assertTrue(intent.getStringExtra("limitTips").endsWith("|too many requests"));
        assertEquals(1, intent.getIntExtra("viewType", 0));

        LimitingTipsActivity tips = Robolectric.buildActivity(LimitingTipsActivity.class, intent).setup().get();
        TextView reconnect = view(tips, "limiting_tips_reconnect");
        // Advances six seconds of looper time; the reconnect button is expected to be clickable by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(reconnect.isClickable());
        reconnect.performClick();
        // Reconnect closes the tips screen and resends the original request, which now succeeds.
        assertTrue(tips.isFinishing());
        waitFor(() -> results.size() == 1);
        assertEquals("finish:again", results.get(0));
        assertEquals(2, calls.get());
    }

    @Test
    public void timedOutRequestShowsErrorViewAndRefreshResends() throws Exception {
        CompletableFuture<Void> released = new CompletableFuture<>();
        AtomicInteger calls = new AtomicInteger();
        server.on("/test/slow", (body, exchange) -> {
            if (calls.incrementAndGet() == 1) {
                // Holds the first call so the client times out; completeOnTimeout still frees the
                // handler thread after 25 seconds if the test stops early.
                released.completeOnTimeout(null, 25, TimeUnit.SECONDS).join();
            }
            JsonObject data = new JsonObject();
            data.addProperty("echo", "again");
            return StandInServer.ok(data);
        });
        post("/test/slow", body("x"));
        Thread.sleep(15_000); // HttpHelper's read timeout
        Intent intent = startedIntent(app, LimitingTipsActivity.class);
        // Frees the held first call once the error screen has been seen.
        released.complete(null);
        // viewType 2 marks the timeout error view, where the rate-limit case used 1.
        assertEquals(2, intent.getIntExtra("viewType", 0));
        LimitingTipsActivity tips = Robolectric.buildActivity(LimitingTipsActivity.class, intent).setup().get();
        view(tips, "error_message_refresh_img").performClick();
        assertTrue(tips.isFinishing());
        waitFor(() -> results.size() == 1);
        assertEquals("finish:again", results.get(0));
        assertEquals(2, calls.get());
    }

    @Test
    public void captchaResultResendsWithRequestLimitAndClosedCaptchaFails() throws Exception {
        List<JsonObject> seen = new ArrayList<>();
        server.on("/test/captcha", (body, exchange) -> {
            seen.add(body);
            // Answers 6001 until the common object carries requestLimit, then echoes its ticket.
            if (!body.getAsJsonObject("common").has("requestLimit")) {
                return StandInServer.error(6001, "need captcha");
            }
            JsonObject data = new JsonObject();
            data.add("echo", body.getAsJsonObject("common").getAsJsonObject("requestLimit").get("ticket"));
            return StandInServer.ok(data);
        });
        // passCaptcha checks that this app id reaches the captcha page's HTML.
        CaptchaLimitingManager.getInstance().setCaptchaAppId("190000000");

        post("/test/captcha", body("x"));
        // ret 0 with a ticket leads to a resend whose requestLimit holds ticket t-1 and randstr
        // r-1.
        passCaptcha("{\"ret\":0,\"ticket\":\"t-1\",\"randstr\":\"r-1\"}");
        waitFor(() -> results.size() == 1);
        assertEquals("finish:t-1", results.get(0));
        assertEquals("r-1", seen.get(1).getAsJsonObject("common").getAsJsonObject("requestLimit").get("randstr").getAsString());

        post("/test/captcha", body("y"));
        // A non-zero ret closes the captcha without a resend, so the original 6001 failure is
        // delivered and only one more body reaches the server, three in all.
        passCaptcha("{\"ret\":2}");
        waitFor(() -> results.size() == 2);
        assertEquals("failure:6001:need captcha", results.get(1));
        assertEquals(3, seen.size());
    }

    private void passCaptcha(String pageResult) throws Exception {
        CaptchaWebActivity captcha = started(app, CaptchaWebActivity.class);
        WebView webView = view(captcha, "captcha_tencent_webview");
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("190000000"));
        ((CaptchaJsBridge) shadowOf(webView).getJavascriptInterface("JsToAndroidUtil")).getData(pageResult);
        assertTrue(captcha.isFinishing());
    }

    @Test
    public void eventReportPostsDeviceFields() throws Exception {
        DeviceUtils.init(app);
        // Device fields are set up before reporting so the event carries the device id.
        DeviceUtils.getDeviceMsg(app, new HashMap<>());
        EventReportBean bean = new EventReportBean();
        bean.setEvent_name("LimitingTips");
        bean.setType("tips");
        bean.setProperties(new EventReportBean.PropertiesBean());
        // events belongs to the shared server, so the count taken before the report tells this
        // test's event apart.
        int before = server.events.size();
        EventReportUtils.submitEventReport(app, bean);
        waitFor(() -> server.events.size() > before);
        JsonObject event = server.events.get(server.events.size() - 1);
        assertEquals("LimitingTips", event.get("event_name").getAsString());
        assertEquals(DeviceUtils.mDeviceId, event.get("distinct_id").getAsString());
        JsonObject properties = event.getAsJsonObject("properties");
        assertEquals(app.getPackageName(), properties.get("packagename").getAsString());
        assertEquals("1", properties.get("os").getAsString());
        assertEquals("0", properties.get("userID").getAsString());
    }

    @Test
    public void limitingScreenLinkOpensServicePageOrWarnsWhenOffline() throws Exception {
        // Only the service URL matters here; the other parameters are empty or false.
        CaptchaLimitingManager.getInstance().setCommonParams(false, server.url() + "/service", "", "", "", "", false);
        LimitingTipsActivity tips = limitingScreen(1);
        view(tips, "limiting_tips_service").performClick();
        Intent intent = shadowOf(tips).getNextStartedActivity();
        assertEquals(ServiceUrlActivity.class.getName(), intent.getComponent().getClassName());
        ServiceUrlActivity page = Robolectric.buildActivity(ServiceUrlActivity.class, intent).setup().get();
        WebView webView = contentWebView(page);
        assertEquals(server.url() + "/service", shadowOf(webView).getLastLoadedUrl());
        // The page's switchAccount call closes the service page.
        callPage(webView, "switchAccount", "");
        assertTrue(page.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the service link shows a retry toast instead of starting a
        // screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        LimitingTipsActivity error = limitingScreen(2);
        view(error, "limiting_tips_service").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(error).getNextStartedActivity());
        assertEquals(string("network_check_retry"), ShadowToast.getTextOfLatestToast());
    }

    private LimitingTipsActivity limitingScreen(int viewType) {
        // Opens the screen straight from an intent carrying only viewType, with no request behind
        // it.
        Intent intent = new Intent(app, LimitingTipsActivity.class).putExtra("viewType", viewType);
        return Robolectric.buildActivity(LimitingTipsActivity.class, intent).setup().get();
    }
}
