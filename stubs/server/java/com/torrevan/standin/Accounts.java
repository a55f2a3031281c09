// Stand-in backend (see StandInServer): the SDK's own accounts and what a login answers. Register, quick make,
// password, visitor and token login, then the calls after a login (floating-ball bubble, push notice, game role).
// State in memory; every login opens a session (StandInServer.session) whose token token login accepts until the
// user's next login replaces it.
package com.torrevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrevan.logic.http.ApiPaths;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Accounts {
    /** The floating-ball bubble handed to every logged-in user (id, color, textColor, name). */
    public final JsonObject bubble = new JsonObject();
    /** The push notice (PushMessageBean's fields); none by default. */
    public JsonObject notice;
    /** Answered as the login's mustBindMobile. */
    public boolean mustBindMobile;
    /** The last role each user reported, by user id. */
    public final Map<String, JsonObject> roles = new ConcurrentHashMap<>();
    private final Map<String, StandInServer.User> byAccount = new ConcurrentHashMap<>();
    private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(10000000);
    private final Random random = new Random();
    private final StandInServer server;

    Accounts(StandInServer server) {
        this.server = server;
        bubble.addProperty("id", "1");
        bubble.addProperty("color", "#FF8A00");
        bubble.addProperty("textColor", "#FFFFFF");
        bubble.addProperty("name", "福利");
        on(ApiPaths.CUSTOMER_REGISTER_PATH, (body, exchange) -> {
            JsonObject params = body.getAsJsonObject("accountPsdRegister");
            String account = text(params, "account");
            if (account.isEmpty() || text(params, "password").isEmpty()) {
                return StandInServer.error(2001, "账号或密码不能为空");
            }
            if (byAccount.containsKey(account)) {
                return StandInServer.error(2002, "该账号已被注册");
            }
            add(account, text(params, "password"));
            return StandInServer.ok(null);
        });
        on(ApiPaths.QUICK_MAKE_PATH, (body, exchange) -> {
            String account;
            do {
                account = "qk" + (10000000 + random.nextInt(90000000));
            } while (byAccount.containsKey(account));
            JsonObject data = new JsonObject();
            data.addProperty("account", account);
            data.addProperty("pwd", String.format("%08d", random.nextInt(100000000)));
            return StandInServer.ok(data);
        });
        on(ApiPaths.CUSTOMER_LOGIN_PATH, (body, exchange) -> {
            JsonObject params = body.getAsJsonObject("accountPsdRegister");
            StandInServer.User user = byAccount.get(text(params, "account"));
            if (user == null) {
                return StandInServer.error(2003, "账号不存在");
            }
            if (!user.password.equals(text(params, "password"))) {
                return StandInServer.error(2004, "账号或密码错误");
            }
            return login(user);
        });
        on(ApiPaths.VISITOR_LOGIN_PATH, (body, exchange) -> {
            StandInServer.User user = server.user(text(body.getAsJsonObject("visitorAccountParams"), "visitorId"));
            if (user == null || !user.visitor) {
                user = server.newUser(String.valueOf(ids.incrementAndGet()));
                user.visitor = true;
            }
            return login(user);
        });
        on(ApiPaths.TOKEN_LOGIN_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            if (!token.equals(user.token)) {
                return StandInServer.error(1102, "登录已失效，请重新登录");
            }
            return StandInServer.ok(answer(user));
        });
        on(ApiPaths.FLOATING_BUBBLE_PATH, (body, exchange) -> {
            server.byToken(exchange);
            return StandInServer.ok(bubble);
        });
        on(ApiPaths.PUSH_MESSAGE_INFO_PATH, (body, exchange) -> {
            server.byToken(exchange);
            return StandInServer.ok("NOTICE".equals(text(body, "pushTypeEnum")) ? notice : null);
        });
        on(ApiPaths.GAME_ROLE_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            body.remove("common");
            roles.put(user.userId, body);
            return StandInServer.ok(null);
        });
    }

    /** Registers an account, as the register endpoint does. */
    public StandInServer.User add(String account, String password) {
        StandInServer.User user = server.newUser(String.valueOf(ids.incrementAndGet()));
        user.account = account;
        user.password = password;
        byAccount.put(account, user);
        return user;
    }

    public StandInServer.User byAccount(String account) {
        return byAccount.get(account);
    }

    /** A login elsewhere: a new session replaces the user's token. */
    public String login(String account) {
        StandInServer.User user = byAccount.get(account);
        user.token = server.session(user.userId);
        return user.token;
    }

    /** The sign a login answers: SHA-256 of "userId&loginTime", hex. */
    public static String sign(long userId, long loginTime) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest((userId + "&" + loginTime).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject login(StandInServer.User user) {
        user.token = server.session(user.userId);
        return StandInServer.ok(answer(user));
    }

    /** AccountPsdLoginBean for the user's current session. */
    private JsonObject answer(StandInServer.User user) {
        long now = System.currentTimeMillis();
        JsonObject realName = new JsonObject();
        realName.addProperty("realNameStatus", user.realNameStatus);
        realName.addProperty("realNameId", user.realNameId);
        realName.addProperty("age", user.birthday.isEmpty() ? 0 : (int) ((now - Long.parseLong(user.birthday)) / (365.25 * 24 * 3600 * 1000L)));
        realName.addProperty("antiAddictState", server.antiAddictState(user));
        realName.addProperty("birthday", user.birthday);
        JsonObject data = new JsonObject();
        data.addProperty("userToken", user.token);
        data.addProperty("userId", Long.parseLong(user.userId));
        data.addProperty("loginTime", now);
        data.addProperty("sign", sign(Long.parseLong(user.userId), now));
        data.addProperty("mobile", user.mobile);
        data.addProperty("newProductUser", loggedIn.add(user.userId));
        data.add("realNameInfo", realName);
        data.addProperty("agreeAgreement", Integer.valueOf(1).equals(server.agreements.get(user.userId)));
        data.addProperty("mustBindMobile", mustBindMobile);
        return data;
    }

    private void on(String path, StandInServer.Endpoint endpoint) {
        server.on(path.replace("?", ""), endpoint);
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body == null ? null : body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
