// Stand-in backend (see StandInServer): billing. Pay init makes an order for the logged-in user and hands out the
// cashier page (/h5/cashier) on the stand-in; an order stays unpaid unless a test's own call (pay) marks it paid.
// Users without a real name, and minors past the limits of the tip chargeLimitTip, get the anti-addiction pay-limit
// codes 4405-4410, judged from their real-name record and this month's paid orders. Paid orders go to the ad report
// until it marks them reported; PC scan-pay reports are kept.
package com.torrevan.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.torrevan.logic.http.ApiPaths;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Billing {
    /** One order; state as the server reports it: 1 unpaid, 2 paid. */
    public static class Order {
        public final int id;
        public final String orderId;
        public final String userId;
        /** In cents. */
        public final int money;
        public final String cpOrderId;
        public int state = 1;
        public long paidAt;
        /** The status the ad report gave it; 0 while not reported. */
        public int reportStatus;

        Order(int id, String userId, int money, String cpOrderId) {
            this.id = id;
            this.orderId = "EDF" + (100000 + id);
            this.userId = userId;
            this.money = money;
            this.cpOrderId = cpOrderId;
        }
    }

    /** Orders by order id. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** PC scan-pay reports: the PC pre-order's uuid and the order paid for it. */
    public final Map<String, String> pcPreOrders = new ConcurrentHashMap<>();
    /** When set, pay init refuses with code 5021 and this message. */
    public String closedMsg;
    private final AtomicInteger ids = new AtomicInteger();
    private final StandInServer server;

    Billing(StandInServer server) {
        this.server = server;
        on(ApiPaths.PAY_INIT_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            if (closedMsg != null) {
                return StandInServer.error(5021, closedMsg);
            }
            JsonObject params = body.getAsJsonObject("preOrderParam");
            int money = params.get("money").getAsInt();
            int limit = limit(user, money);
            JsonObject data = new JsonObject();
            if (limit != 0) {
                JsonObject info = new JsonObject();
                info.addProperty("monthMoney", String.valueOf(month(user) / 100));
                data.add("antiAddictInfo", info);
                JsonObject answer = StandInServer.error(limit, "充值受限");
                answer.add("data", data);
                return answer;
            }
            Order order = order(user, money, text(params, "cpOrderId"));
            data.addProperty("domainUrl", server.url());
            data.addProperty("h5Url", server.url() + "/h5/cashier?orderId=" + order.orderId);
            return StandInServer.ok(data);
        });
        on(ApiPaths.PAY_QUERY_RESULT_PATH, (body, exchange) ->
                StandInServer.ok(new JsonPrimitive(state(server.byToken(exchange), text(body, "orderId")))));
        on("/h5/cashier/state", (body, exchange) -> {
            String orderId = text(body, "orderId");
            JsonObject data = new JsonObject();
            data.addProperty("state", state(server.byToken(exchange), orderId));
            data.addProperty("orderId", orderId);
            data.addProperty("money", orders.containsKey(orderId) ? orders.get(orderId).money : 0);
            return StandInServer.ok(data);
        });
        on(ApiPaths.REPORT_AD_QUERY_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            JsonArray list = new JsonArray();
            for (Order order : orders.values()) {
                if (order.userId.equals(user.userId) && order.state == 2 && order.reportStatus == 0) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", order.id);
                    item.addProperty("orderId", order.orderId);
                    item.addProperty("money", order.money);
                    list.add(item);
                }
            }
            return StandInServer.ok(list);
        });
        on(ApiPaths.REPORT_AD_FINISH_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            for (JsonElement item : body.getAsJsonArray("list")) {
                int id = item.getAsJsonObject().get("id").getAsInt();
                for (Order order : orders.values()) {
                    if (order.id == id && order.userId.equals(user.userId)) {
                        order.reportStatus = item.getAsJsonObject().get("reportStatus").getAsInt();
                    }
                }
            }
            return StandInServer.ok(null);
        });
        on(ApiPaths.PC_SCAN_PRE_ORDER_PATH, (body, exchange) -> {
            StandInServer.User user = server.byToken(exchange);
            if (state(user, text(body, "orderId")) == -1) {
                return StandInServer.error(4004, "订单不存在");
            }
            pcPreOrders.put(text(body, "uuid"), text(body, "orderId"));
            return StandInServer.ok(null);
        });
    }

    /** A new unpaid order, as pay init makes it. */
    public Order order(StandInServer.User user, int money, String cpOrderId) {
        Order order = new Order(ids.incrementAndGet(), user.userId, money, cpOrderId);
        orders.put(order.orderId, order);
        return order;
    }

    /** The payment arrives: the order is paid now. */
    public void pay(String orderId) {
        Order order = orders.get(orderId);
        order.state = 2;
        order.paidAt = System.currentTimeMillis();
    }

    /** The user's order's state; -1 for no such order of the user. */
    private int state(StandInServer.User user, String orderId) {
        Order order = orders.get(orderId);
        return order == null || !order.userId.equals(user.userId) ? -1 : order.state;
    }

    /** Cents the user paid this month. */
    private int month(StandInServer.User user) {
        int sum = 0;
        for (Order order : orders.values()) {
            if (order.userId.equals(user.userId) && order.state == 2
                    && YearMonth.from(Instant.ofEpochMilli(order.paidAt).atZone(ZoneId.systemDefault())).equals(YearMonth.now())) {
                sum += order.money;
            }
        }
        return sum;
    }

    /** The pay-limit code for this payment, or 0: no real name 4405, under 8 4406, 8-16 single/month 4407/4409, 16-18 4408/4410. */
    private int limit(StandInServer.User user, int money) {
        if (!server.realNameConfig.get("openChargeRealName").getAsBoolean()) {
            return 0;
        }
        if (!user.realNameStatus.endsWith("_SUC")) {
            return 4405;
        }
        double age = user.birthday.isEmpty() ? 18
                : (System.currentTimeMillis() - Long.parseLong(user.birthday)) / (365.25 * 24 * 3600 * 1000L);
        if (age >= 18) {
            return 0;
        }
        if (age < 8) {
            return 4406;
        }
        boolean young = age < 16;
        if (money > (young ? 5000 : 10000)) {
            return young ? 4407 : 4408;
        }
        return month(user) + money > (young ? 20000 : 40000) ? (young ? 4409 : 4410) : 0;
    }

    private void on(String path, StandInServer.Endpoint endpoint) {
        server.on(path.replace("?", ""), endpoint);
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body == null ? null : body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
