// Stand-in backend (see StandInServer): PC QR-code login and the reward-ad slots. A PC session is opened by the PC
// showing its QR code (pcQrCode) and is logged in by the scan confirm of a logged-in user; the ad slot asked for an
// award is the one configured for the app.
package com.torrevan.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrevan.logic.http.ApiPaths;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PcAndAds {
    /** PC sessions by the uuid in their QR code: "" while waiting, then the id of the user who confirmed it. */
    public final Map<String, String> pcSessions = new ConcurrentHashMap<>();
    /** The reward-ad awards of each ad app id, by award id (codeId, rewardName, rewardAmount, adLoadType). */
    public final Map<String, Map<String, JsonObject>> awards = new ConcurrentHashMap<>();
    private final AtomicLong records = new AtomicLong(1000);

    PcAndAds(StandInServer server) {
        JsonObject award = new JsonObject();
        award.addProperty("codeId", "901000001");
        award.addProperty("rewardName", "金币");
        award.addProperty("rewardAmount", 10);
        award.addProperty("adLoadType", "LOAD");
        awards.computeIfAbsent(server.privacy.getAsJsonObject("adDTO").get("appId").getAsString(), k -> new ConcurrentHashMap<>())
                .put("award-1", award);
        server.on(ApiPaths.PC_SCAN_LOGIN_PATH.replace("?", ""), (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            String uuid = text(body, "uuid");
            if (!"".equals(pcSessions.get(uuid))) {
                return StandInServer.error(3101, "二维码已失效");
            }
            if (!"CONFIRM".equals(text(body, "pcScanCodeLoginStatus"))) {
                return StandInServer.error(3102, "状态错误");
            }
            pcSessions.put(uuid, user.userId);
            return StandInServer.ok(null);
        });
        server.on(ApiPaths.REWARD_AD_PATH.replace("?", ""), (body, exchange) -> {
            String awardId = text(body, "awardId");
            JsonObject found = awards.getOrDefault(text(body, "applicationId"), Map.of()).get(awardId);
            if (found == null) {
                return StandInServer.error(3201, "广告位未配置：" + awardId);
            }
            JsonObject data = found.deepCopy();
            data.addProperty("awardId", awardId);
            data.addProperty("recordId", records.incrementAndGet());
            return StandInServer.ok(data);
        });
    }

    /** The PC shows a new login QR code: returns its uuid. */
    public String pcQrCode() {
        String uuid = UUID.randomUUID().toString();
        pcSessions.put(uuid, "");
        return uuid;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
