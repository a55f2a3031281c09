// Stand-in backend (see StandInServer): login by phone code, one-key token, WeChat, QQ and Douyin, and phone binding.
// A code sent to a number is kept (and printed, so a run can type it) until a login or bind uses it. An auth code
// "<platform>-<name>" (as the Douyin stand-in hands out, or as a test playing WeChat sends) stands for that platform's
// user <name>; each number and each third-party user gets one account.
package com.torrevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrevan.logic.http.ApiPaths;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ThirdPartyLogins {
    /** The last code sent to each number, until it is used. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Accounts by "mobile:<number>", "wechat:<openId>", "qq:<openId>" or "douyin:<openId>". */
    public final Map<String, StandInServer.User> accounts = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(20000000);
    private final Random random = new Random();
    private final StandInServer server;

    ThirdPartyLogins(StandInServer server) {
        this.server = server;
        on(ApiPaths.VERIFY_CODE_SEND_PATH, (body, exchange) -> {
            String mobile = text(body, "mobile");
            if (!mobile.matches("1\\d{10}")) {
                return StandInServer.error(3001, "手机号无效");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, code);
            System.out.println("stand-in: " + text(body, "type") + " code for " + mobile + ": " + code);
            return StandInServer.ok(null);
        });
        on(ApiPaths.MOBILE_LOGIN_PATH, (body, exchange) -> {
            JsonObject params = body.getAsJsonObject("mobileAccountParams");
            String mobile = text(params, "mobile");
            return codeUsed(mobile, text(params, "code")) ? server.accounts.login(account("mobile", mobile, mobile)) : wrongCode();
        });
        on(ApiPaths.ONEKEY_LOGIN_PATH, (body, exchange) -> {
            String token = text(body.getAsJsonObject("oneKeyParams"), "token");
            if (!token.matches("onekey-1\\d{10}")) {
                return StandInServer.error(3003, "一键登录认证失败");
            }
            String mobile = token.substring(7);
            return server.accounts.login(account("mobile", mobile, mobile));
        });
        on(ApiPaths.WECHAT_AUTH_PATH, (body, exchange) -> auth("wechat", text(body, "code"), "openid", "unionid", "headimgurl"));
        on(ApiPaths.DOUYIN_AUTH_PATH, (body, exchange) -> auth("douyin", text(body, "code"), "openId", "unionId", "avatar"));
        on(ApiPaths.WECHAT_LOGIN_PATH, (body, exchange) -> openIdLogin("wechat", body.getAsJsonObject("wechatAccountParams")));
        on(ApiPaths.QQ_LOGIN_PATH, (body, exchange) -> openIdLogin("qq", body.getAsJsonObject("qqAccountParams")));
        on(ApiPaths.DOUYIN_LOGIN_PATH, (body, exchange) -> openIdLogin("douyin", body.getAsJsonObject("douYinAccountParams")));
        on(ApiPaths.BIND_MOBILE_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            JsonObject params = body.getAsJsonObject("mobileAccountParams");
            String mobile = text(params, "mobile");
            if (!codeUsed(mobile, text(params, "code"))) {
                return wrongCode();
            }
            user.mobile = mobile;
            accounts.put("mobile:" + mobile, user);
            return StandInServer.ok(null);
        });
    }

    private boolean codeUsed(String mobile, String code) {
        return !code.isEmpty() && codes.remove(mobile, code);
    }

    private static JsonObject wrongCode() {
        return StandInServer.error(3002, "验证码错误或已失效");
    }

    /** The account of the number or third-party user, made on first login. */
    private StandInServer.User account(String platform, String id, String mobile) {
        return accounts.computeIfAbsent(platform + ":" + id, key -> {
            StandInServer.User user = server.newUser(String.valueOf(ids.incrementAndGet()));
            user.mobile = mobile;
            return user;
        });
    }

    private JsonObject auth(String platform, String code, String openId, String unionId, String avatar) {
        if (!code.startsWith(platform + "-") || code.length() == platform.length() + 1) {
            return StandInServer.error(3004, "授权码无效");
        }
        String name = code.substring(platform.length() + 1);
        JsonObject data = new JsonObject();
        data.addProperty(openId, platform + "-openid-" + name);
        data.addProperty(unionId, platform + "-unionid-" + name);
        data.addProperty(avatar, server.url() + "/h5/avatar?user=" + name);
        data.addProperty("nickname", name);
        return StandInServer.ok(data);
    }

    private JsonObject openIdLogin(String platform, JsonObject params) {
        String openId = text(params, "openId");
        if (openId.isEmpty()) {
            return StandInServer.error(3005, "第三方账号信息缺失");
        }
        return server.accounts.login(account(platform, openId, ""));
    }

    private void on(String path, StandInServer.Endpoint endpoint) {
        server.on(path.replace("?", ""), endpoint);
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body == null ? null : body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
