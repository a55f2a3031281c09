// Stand-in of the SDK's backend (a game's server, not rebuilt here): a plain JDK HTTP server on 127.0.0.1 that
// reads SE-encrypted JSON bodies (the event report URL, SdkTools.getPlainApiUrl(), is plain) and answers
// {code,msg,data} SE-encrypted, as HttpHelper expects. Its H5 pages (/h5/...) are plain HTML and talk plain JSON.
// State is kept in memory (users, sessions, real-name records, played time, devices, agreements); each issue adds
// its endpoints.
package com.torrevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    public static final String EVENT_PATH = "/log/report";

    /** One endpoint: computes the answer from the request. */
    public interface Endpoint {
        JsonObject answer(JsonObject body, HttpExchange exchange);
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    /** Events received on the event report URL, in order. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** The real-name config handed to the SDK (minutes for the *GameTime values, seconds for reportingInterval). */
    public final JsonObject realNameConfig = new JsonObject();
    /** The anti-addiction tips texts, served for any version asked. */
    public final JsonObject tips = new JsonObject();
    /** The privacy texts and links served by getTipsAgreement (agreement html with link tokens, adDTO). */
    public final JsonObject privacy = new JsonObject();
    /** The configs handed out by init besides realNameConfig. */
    public final JsonObject uiConfig = new JsonObject();
    public final JsonObject loginMethodConfig = new JsonObject();
    public final JsonObject thirdPartySdkConfig = new JsonObject();
    public final JsonObject dataReportConfig = new JsonObject();
    public final JsonObject serverEnvironmentConfig = new JsonObject();
    /** When not 0, init answers this error code. */
    public int initErrorCode;
    /** When not 0, getTips answers this error code. */
    public int tipsErrorCode;
    /** Device ids handed out by init, by androidId/uuid. */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** Activation reports, as the device ids of the reporting devices. */
    public final List<String> activations = new CopyOnWriteArrayList<>();
    /** Saved agreeAgreement values, by user id, or by "device:" + the request's deviceId when no user is logged in. */
    public final Map<String, Integer> agreements = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, User> usersById = new ConcurrentHashMap<>();
    /** The SDK's own accounts and the calls after a login. */
    public final Accounts accounts;
    /** Orders, their payment and ad report. */
    public final Billing billing;
    /** PC QR-code login and the reward-ad slots. */
    public final PcAndAds pcAndAds;
    /** Phone-code, one-key and third-party logins and phone binding. */
    public final ThirdPartyLogins thirdParty;

    /** One player account. */
    public static class User {
        public final String userId;
        public String realNameId = "";
        public String realNameStatus = "";
        public String birthday = "";
        public String account = "";
        public String password = "";
        public String mobile = "";
        public boolean visitor;
        /** The token of the user's last login. */
        public String token;
        public long played;
        long sessionBase;

        User(String userId) {
            this.userId = userId;
        }
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        on(EVENT_PATH, (body, exchange) -> {
            events.add(body);
            return ok(null);
        });
        antiAddiction();
        init();
        accounts = new Accounts(this);
        billing = new Billing(this);
        pcAndAds = new PcAndAds(this);
        thirdParty = new ThirdPartyLogins(this);
    }

    /** Starts the server; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(port);
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint answering the path, for a test to put back after answering otherwise. */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject answer = error(200, "success");
        answer.add("data", data);
        return answer;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** Opens a session for the user (created on first use) and returns its token. */
    public String session(String userId) {
        User user = usersById.computeIfAbsent(userId, User::new);
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        return token;
    }

    public User user(String userId) {
        return usersById.get(userId);
    }

    User newUser(String userId) {
        return usersById.computeIfAbsent(userId, User::new);
    }

    User byToken(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new IllegalStateException("token invalid");
        }
        return user;
    }

    private void antiAddiction() {
        String[][] config = {{"openLoginRealName", "true"}, {"openChargeRealName", "true"}, {"openGameTimeLimit", "true"},
                {"resetNoAuthLimit", "false"}, {"openShowFloat", "false"}, {"openPreTipsGame", "false"}, {"openManMachine", "false"},
                {"minorLimitGameTime", "60"}, {"noAuthLimitGameTime", "60"}, {"preTipsGameTime", "10"}, {"reportingInterval", "60"},
                {"showFloatInterval", "0"}, {"gameTimeLimitType", "1"}};
        for (String[] c : config) {
            realNameConfig.add(c[0], JsonParser.parseString(c[1]));
        }
        realNameConfig.addProperty("minorAntiAddictionTime", "22-08");
        realNameConfig.addProperty("realNamePageUrl", url() + "/h5/realName");
        String[][] texts = {{"noRealNameTips", "根据国家规定，游戏用户需要进行实名认证。"},
                {"noRealNameTipsExpires", "您的游客体验时间已用完，请完成实名认证后继续游戏。"},
                {"noRealNameTipsRemaining10Minutes", "您的游客体验时间还剩 10 分钟，请尽快完成实名认证。"},
                {"realNameTips", "完成实名认证后可正常游戏与充值。"}, {"realNameTipsUnderAge", "您是未成年用户，游戏时间受到限制。"},
                {"underAgeExpires", "您今日的游戏时间已用完，请合理安排游戏时间。"},
                {"underAgeNonGameHours", "当前为非游戏时段，未成年用户无法进入游戏。"},
                {"chargeLimitTip", "未满 8 周岁不能充值；8-16 周岁单次不超过 50 元、每月不超过 200 元；16-18 周岁单次不超过 100 元、每月不超过 400 元。"},
                {"chargeLimitTipsNoRealName", "根据国家规定，充值前需要完成实名认证。"},
                {"chargeLimitTipsUnder12Age", "未满 8 周岁的用户不能充值。<a href=\"minorRechargeLimitDesc\">查看规则</a>"},
                {"chargeLimitTipsAge12_16Single", "单次充值不能超过 50 元。<a href=\"minorRechargeLimitDesc\">查看规则</a>"},
                {"chargeLimitTipsAge16_18Single", "单次充值不能超过 100 元。<a href=\"minorRechargeLimitDesc\">查看规则</a>"},
                {"chargeLimitTipsAge12_16Month", "本月已充值 ${monthMoney} 元，每月不能超过 200 元。<a href=\"minorRechargeLimitDesc\">查看规则</a>"},
                {"chargeLimitTipsAge16_18Month", "本月已充值 ${monthMoney} 元，每月不能超过 400 元。<a href=\"minorRechargeLimitDesc\">查看规则</a>"},
                {"agreement", "请阅读并同意用户协议与隐私政策。"}};
        for (String[] t : texts) {
            tips.addProperty(t[0], t[1]);
        }
        on("/login/user/getTips", (body, exchange) -> tipsErrorCode != 0 ? error(tipsErrorCode, "文案获取失败") : ok(tips));
        on("/login/realName/query", (body, exchange) -> {
            User user = byToken(exchange);
            JsonObject data = new JsonObject();
            data.addProperty("realNameId", user.realNameId);
            data.addProperty("realNameStatus", user.realNameStatus);
            data.addProperty("birthday", user.birthday);
            data.addProperty("antiAddictState", antiAddictState(user));
            return ok(data);
        });
        on("/login/antiAddict/report", (body, exchange) -> {
            User user = byToken(exchange);
            long daily = body.get("dailyDuration").getAsLong();
            if (daily == 0) {
                user.sessionBase = user.played;
            }
            user.played = user.sessionBase + daily;
            return limitState(user);
        });
        on("/login/user/online", (body, exchange) -> {
            User user = usersById.get(body.get("userId").getAsString());
            user.played += body.get("intervalTs").getAsLong();
            return limitState(user);
        });
        on("/h5/realName/submit", (body, exchange) -> {
            User user = byToken(exchange);
            String idCard = body.get("idCard").getAsString();
            if (body.get("name").getAsString().isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) {
                return error(4001, "姓名或身份证号不正确");
            }
            try {
                user.birthday = String.valueOf(new SimpleDateFormat("yyyyMMdd").parse(idCard.substring(6, 14)).getTime());
            } catch (java.text.ParseException e) {
                return error(4001, "身份证号不正确");
            }
            user.realNameId = "RN" + user.userId;
            user.realNameStatus = "NPPA_SUC";
            return ok(null);
        });
    }

    private String page(String doc) {
        return url() + "/h5/agreement?doc=" + doc;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The device id of the requesting device: one per androidId and uuid. */
    private String device(JsonObject body) {
        String key = text(body, "androidId") + "/" + text(body, "uuid");
        return devices.computeIfAbsent(key, k -> "D" + (100000 + devices.size()));
    }

    private void init() {
        privacy.addProperty("agreement", "<div>欢迎来到本游戏。请阅读<a href='userAgreementUrl'>《用户协议》</a>和"
                + "<a href='privacyAgreementUrl'>《隐私政策》</a>，未满14周岁请与监护人共同阅读<a href='childRuleUrl'>《儿童信息保护规则》</a>。</div>");
        privacy.addProperty("privacyAgreementUrl", page("privacy"));
        privacy.addProperty("userAgreementUrl", page("user"));
        privacy.addProperty("childRuleUrl", page("child"));
        privacy.addProperty("showLogo", true);
        privacy.addProperty("forceAgreementAlert", true);
        JsonObject ad = new JsonObject();
        ad.addProperty("appId", "5000001");
        ad.addProperty("appName", "示例游戏");
        privacy.add("adDTO", ad);
        for (String key : new String[]{"privacyAgreementUrl", "userAgreementUrl", "childRuleUrl", "showLogo", "forceAgreementAlert"}) {
            uiConfig.add(key, privacy.get(key));
        }
        uiConfig.addProperty("gameConventionUrl", page("convention"));
        uiConfig.addProperty("showBindMobile", true);
        uiConfig.addProperty("clickAgreement", false);
        uiConfig.addProperty("showAgreement", true);
        uiConfig.addProperty("tipsTextVersion", "1");
        uiConfig.addProperty("floatUrl", url() + "/h5/float.png");
        uiConfig.addProperty("floatPosition", "0-300-40");
        uiConfig.addProperty("customerServiceUrl", url() + "/h5/customerService");
        uiConfig.addProperty("serviceUrl", url() + "/h5/customerService");
        uiConfig.addProperty("userCenterUrl", url() + "/h5/userCenter");
        uiConfig.addProperty("retrievePasswordUrl", url() + "/h5/retrievePassword");
        loginMethodConfig.addProperty("mainLoginMethod", "MOBILE");
        loginMethodConfig.addProperty("loginMethods", "MOBILE|CUSTOMER|VISITOR|WECHAT|QQ|DOUYIN|ONE_KEY");
        String[][] apps = {{"wechatConfig", "appId", "wx-standin"}, {"wechatConfig", "appSecret", "wx-secret"},
                {"qqConfig", "appId", "qq-standin"}, {"douyinConfig", "clientKey", "dy-standin"}, {"oneKeyConfig", "secret", "onekey-secret"}};
        for (String[] app : apps) {
            if (!loginMethodConfig.has(app[0])) {
                loginMethodConfig.add(app[0], new JsonObject());
            }
            loginMethodConfig.getAsJsonObject(app[0]).addProperty(app[1], app[2]);
        }
        thirdPartySdkConfig.addProperty("captchaAppId", "captcha-standin");
        dataReportConfig.addProperty("openOnline", false);
        on("/login/user/getTipsAgreement", (body, exchange) -> ok(privacy));
        on("/login/user/init", (body, exchange) -> {
            if (initErrorCode != 0) {
                return error(initErrorCode, "初始化失败");
            }
            JsonObject data = new JsonObject();
            data.addProperty("deviceId", device(body));
            data.add("uiConfig", uiConfig);
            data.add("loginMethodConfig", loginMethodConfig);
            data.add("realNameConfig", realNameConfig);
            data.add("thirdPartySdkConfig", thirdPartySdkConfig);
            data.add("dataReportConfig", dataReportConfig);
            data.add("serverEnvironmentConfig", serverEnvironmentConfig);
            return ok(data);
        });
        on("/login/user/activation/report", (body, exchange) -> {
            activations.add(device(body));
            return ok(null);
        });
        on("/login/user/agreement/save", (body, exchange) -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            String who = token != null && usersByToken.containsKey(token) ? usersByToken.get(token).userId
                    : "device:" + text(body.getAsJsonObject("common"), "deviceId");
            agreements.put(who, body.get("agreeAgreement").getAsInt());
            return ok(null);
        });
    }

    private static boolean minor(User user) {
        return !user.birthday.isEmpty() && System.currentTimeMillis() - Long.parseLong(user.birthday) < 18 * 365.25 * 24 * 3600 * 1000L;
    }

    String antiAddictState(User user) {
        boolean real = user.realNameStatus.endsWith("_SUC");
        if (!real && user.played >= realNameConfig.get("noAuthLimitGameTime").getAsLong() * 60) {
            return "NO_AUTH_GAME_TIME_LIMIT";
        }
        if (real && minor(user) && user.played >= realNameConfig.get("minorLimitGameTime").getAsLong() * 60) {
            return "MINOR_GAME_TIME_LIMIT";
        }
        return "NORMAL";
    }

    private JsonObject limitState(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("antiAddictState", antiAddictState(user));
        return ok(data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            page(exchange, path);
            return;
        }
        byte[] raw = readAll(exchange.getRequestBody());
        boolean plain = EVENT_PATH.equals(path) || path.startsWith("/h5/");
        String text = plain ? new String(raw, StandardCharsets.UTF_8) : SE.DO_DECRYPT(raw);
        Endpoint endpoint = endpoints.get(path);
        JsonObject answer;
        try {
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            answer = endpoint == null ? error(404, "no such path: " + path) : endpoint.answer(body, exchange);
        } catch (IllegalStateException e) {
            answer = error(1101, e.getMessage());
        } catch (RuntimeException e) {
            answer = error(400, "bad request: " + e.getMessage());
        }
        int code = answer.get("code").getAsInt();
        byte[] out;
        if (code == 429) {
            // Limiting answers come as HTTP 429 with a plain {code, message} body.
            JsonObject limited = new JsonObject();
            limited.addProperty("code", code);
            limited.add("message", answer.get("msg"));
            out = limited.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            out = path.startsWith("/h5/") ? answer.toString().getBytes(StandardCharsets.UTF_8) : SE.DO_ENCRYPT(answer.toString());
        }
        exchange.sendResponseHeaders(code == 429 ? 429 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The H5 pages (plain HTML whose script talks to the SDK through window._dsbridge) and their PNG images. */
    private void page(HttpExchange exchange, String path) throws IOException {
        String file = path.endsWith(".png") ? path : path + ".html";
        InputStream in = StandInServer.class.getResourceAsStream("/standin" + file);
        byte[] out = in == null ? new byte[0] : readAll(in);
        exchange.getResponseHeaders().set("Content-Type", file.endsWith(".png") ? "image/png" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(in == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in backend on " + standIn.url());
    }
}
