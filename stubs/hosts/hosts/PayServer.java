package hosts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the pay server on this machine: answers the POST endpoints of the app's api/* that
 * its jobs call (not acountBalance, paymentList or crbPay, which nothing in the app calls: 404)
 * in the envelope BaseRespBean reads ({"status":200 on success,"message","data"}), from the
 * request and its own state: accounts and SMS codes, orders (unpaid until a test's own
 * {@link #markPaid} call: it is a billing service), exceptional orders (paid, not yet loaded on a
 * card), and the rounds of a card top-up, which send the card the APDUs that credit the order's
 * amount (TransitCard's INITIALIZE FOR LOAD / CREDIT FOR LOAD, MACs under its load key), and the
 * rounds of an applet download or delete (INSTALL or DELETE of the card's applet instance).
 * {@link #start()} points the app's ApiConfig setting (system property cttic.baseUrl) at it.
 */
public class PayServer extends Dispatcher {

    public static final int OK = 200;
    public static final int SESSION_INVALID = 1100010;
    private static final String TERMINAL = "000000000001";
    private static PayServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> verified = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<String, String> appletOps = new HashMap<>();
    private boolean sessionValid = true;
    private int orderCount;

    /** An order and, while its top-up runs, the state of the card's load. */
    static class Order {
        String orderId;
        String cardNum;
        long amount;
        String time;
        boolean paid;
        boolean loaded;
        boolean refunded;
        byte[] cardRandom;
        int seq;
        long oldBalance;
        String dateTime;
    }

    /** Starts the server once for this class loader and points the app at it. */
    public static synchronized PayServer start() {
        if (instance == null) {
            instance = new PayServer();
            instance.server.setDispatcher(instance);
            try {
                instance.server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("cttic.baseUrl", instance.server.url("/TMTPS_SDK_SERVICE/").toString());
        }
        return instance;
    }

    // ---- what a test or the run may do as the server's operator ----

    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public synchronized String lastSms(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void expireSessions() {
        sessionValid = false;
    }

    public synchronized boolean isLoaded(String orderId) {
        return orders.get(orderId).loaded;
    }

    /** The paths asked for, in order. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath().substring(request.getPath().indexOf("_SERVICE/") + 9);
        log.add(path);
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        if (!sessionValid && !path.equals("userModule/login")) {
            return reply(SESSION_INVALID, "会话失效，请重新登录", null);
        }
        switch (path) {
            case "userModule/sendSMS":
                smsCodes.put(str(data, "phone"), String.format("%06d", random.nextInt(1000000)));
                return reply(OK, "验证码已发送", null);
            case "userModule/checkVerCode": {
                String phone = str(data, "phone");
                if (str(data, "code") == null || !str(data, "code").equals(smsCodes.get(phone))) {
                    return reply(1002, "验证码错误", null);
                }
                verified.put(phone, smsCodes.remove(phone));
                return reply(OK, "验证成功", null);
            }
            case "userModule/register": {
                String phone = str(data, "phone");
                String code = str(data, "verifyCode");
                if (passwords.containsKey(phone)) {
                    return reply(1003, "该手机号已注册", null);
                }
                if (code == null || !(code.equals(smsCodes.get(phone)) || code.equals(verified.get(phone)))) {
                    return reply(1002, "验证码错误", null);
                }
                passwords.put(phone, str(data, "password"));
                return reply(OK, "注册成功", null);
            }
            case "userModule/login": {
                String phone = str(data, "userName");
                if (str(data, "password") == null || !str(data, "password").equals(passwords.get(phone))) {
                    return reply(1004, "用户名或密码错误", null);
                }
                sessionValid = true;
                JsonObject user = new JsonObject();
                user.addProperty("token", Long.toHexString(random.nextLong()));
                user.addProperty("userId", "U" + Math.abs(phone.hashCode()));
                user.addProperty("phone", phone);
                user.addProperty("isSetPassword", 1);
                return reply(OK, "登录成功", user);
            }
            case "payMoudle/payApply":
                return payApply(data);
            case "payMoudle/payStatus":
                return payStatus(orders.get(str(data, "orderId")));
            case "payMoudle/refundApply": {
                Order order = orders.get(str(data, "orderId"));
                if (order == null || !order.paid || order.loaded || order.refunded) {
                    return reply(1005, "订单不可退款", null);
                }
                order.refunded = true;
                JsonObject refund = new JsonObject();
                refund.addProperty("amount", order.amount);
                refund.addProperty("tradingStatus", 0);
                return reply(OK, "退款申请成功", refund);
            }
            case "payMoudle/getExcepOrder":
                return excepOrders(str(data, "cardNum"));
            case "rechargeMoudle/rechargeApply":
            case "rechargeMoudle/rechargeLoading":
                return rechargeRound(data);
            case "applicationMoudle/appOper":
                return appletRound(data);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse payApply(JsonObject data) {
        if (str(data, "cardNum") == null || !data.has("amout")) {
            return reply(1001, "参数不完整", null);
        }
        Order order = new Order();
        order.orderId = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderCount);
        order.cardNum = str(data, "cardNum");
        order.amount = data.get("amout").getAsLong();
        order.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        orders.put(order.orderId, order);
        JsonObject result = new JsonObject();
        result.addProperty("orderId", order.orderId);
        result.addProperty("orderTime", order.time);
        result.addProperty("amout", String.valueOf(order.amount));
        result.addProperty("resultParams", "out_trade_no=" + order.orderId + "&total_amount="
                + String.format("%d.%02d", order.amount / 100, order.amount % 100) + "&subject=交通联合卡充值");
        return reply(OK, "下单成功", result);
    }

    private MockResponse payStatus(Order order) {
        if (order == null) {
            return reply(1006, "订单不存在", null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("orderId", order.orderId);
        result.addProperty("onLineTN", order.orderId);
        result.addProperty("amount", order.amount);
        result.addProperty("tradingStatus", order.refunded ? 2 : order.paid ? 0 : 1);
        return reply(OK, "", result);
    }

    private MockResponse excepOrders(String cardNumOrOrderId) {
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            if (order.paid && !order.loaded && !order.refunded
                    && (order.cardNum.equals(cardNumOrOrderId) || order.orderId.equals(cardNumOrOrderId))) {
                JsonObject item = new JsonObject();
                item.addProperty("orderId", order.orderId);
                item.addProperty("isTopUp", "0");
                item.addProperty("amount", order.amount);
                item.addProperty("orderTime", order.time);
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("orderResult", list.size() > 0 ? 1 : 0);
        result.add("excepOrderList", list);
        return reply(OK, "", result);
    }

    /**
     * Round 1 (after the card's SELECT): INITIALIZE FOR LOAD of the order's amount. Round 2: checks
     * the card's MAC1 and sends CREDIT FOR LOAD with MAC2. Round 3: checks the TAC and ends.
     */
    private MockResponse rechargeRound(JsonObject data) {
        Order order = orders.get(str(data, "orderId"));
        if (order == null || !order.cardNum.equals(str(data, "cardNum"))) {
            return reply(1006, "订单不存在", null);
        }
        if (!order.paid || order.loaded || order.refunded) {
            return reply(1007, "订单状态不允许圈存", null);
        }
        int taskIndex = data.get("taskIndex").getAsInt();
        JsonArray rapdus = data.has("rapdulist") ? data.getAsJsonArray("rapdulist") : new JsonArray();
        JsonObject last = rapdus.size() > 0 ? rapdus.get(rapdus.size() - 1).getAsJsonObject() : null;
        if (last == null || !"9000".equals(str(last, "sw"))) {
            return reply(1008, "卡片执行指令失败", null);
        }
        String answer = str(last, "apdu");
        String amountAndTerminal = TransitCard.hex(order.amount, 4) + TERMINAL;
        if (taskIndex == 1) {
            return round(1, 1, "805000020B01" + amountAndTerminal + "10");
        }
        if (taskIndex == 2 && answer.length() == 32) {
            order.oldBalance = Long.parseLong(answer.substring(0, 8), 16);
            order.seq = Integer.parseInt(answer.substring(8, 12), 16);
            order.cardRandom = TransitCard.fromHex(answer.substring(16, 24));
            String mac1 = TransitCard.mac(order.cardNum, order.cardRandom, order.seq, answer.substring(0, 8) + amountAndTerminal);
            if (!mac1.equals(answer.substring(24, 32))) {
                return reply(1009, "MAC1校验失败", null);
            }
            order.dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String mac2 = TransitCard.mac(order.cardNum, order.cardRandom, order.seq, amountAndTerminal + order.dateTime);
            return round(1, 2, "805200000B" + order.dateTime + mac2 + "04");
        }
        if (taskIndex == 3 && answer.length() == 8) {
            String tac = TransitCard.mac(order.cardNum, order.cardRandom, order.seq + 1,
                    TransitCard.hex(order.oldBalance + order.amount, 4) + order.dateTime);
            if (!tac.equals(answer)) {
                return reply(1010, "TAC校验失败", null);
            }
            order.loaded = true;
            return round(0, 3, null);
        }
        return reply(1008, "卡片执行指令失败", null);
    }

    /**
     * Round 1 names the applet instance (instanceAid) on an SE of an issuer (spId): with an applet
     * version it sends the GlobalPlatform INSTALL [for install and make selectable] of that
     * instance, without one the DELETE of it. The next round names the operation by the spId that
     * the app sends as seid and carries the card's answer: 9000 ends it, anything else fails it.
     */
    private MockResponse appletRound(JsonObject data) {
        if (data.get("taskIndex").getAsInt() == 1) {
            String aid = str(data, "instanceAid");
            if (aid == null || str(data, "spId") == null) {
                return reply(1001, "参数不完整", null);
            }
            appletOps.put(str(data, "spId"), aid);
            String install = lv(aid.substring(0, 14)) + lv(aid) + lv(aid) + "0100" + "02C900" + "00";
            return round(1, 1, str(data, "appletVersion") != null
                    ? "80E60C00" + TransitCard.hex(install.length() / 2, 1) + install
                    : "80E40000" + TransitCard.hex(aid.length() / 2 + 2, 1) + "4F" + lv(aid));
        }
        if (appletOps.remove(str(data, "seid")) == null) {
            return reply(1006, "应用操作不存在", null);
        }
        JsonArray rapdus = data.has("rapdulist") ? data.getAsJsonArray("rapdulist") : new JsonArray();
        if (data.get("result").getAsInt() != 0 || rapdus.size() == 0
                || !"9000".equals(str(rapdus.get(rapdus.size() - 1).getAsJsonObject(), "sw"))) {
            return reply(1008, "卡片执行指令失败", null);
        }
        return round(0, data.get("taskIndex").getAsInt(), null);
    }

    private static String lv(String hex) {
        return TransitCard.hex(hex.length() / 2, 1) + hex;
    }

    private MockResponse round(int isFinish, int taskIndex, String capdu) {
        JsonObject result = new JsonObject();
        result.addProperty("isFinish", isFinish);
        result.addProperty("taskIndex", taskIndex);
        JsonArray capdus = new JsonArray();
        if (capdu != null) {
            JsonObject c = new JsonObject();
            c.addProperty("capdu", capdu);
            c.addProperty("sw", "9000");
            c.addProperty("index", 1);
            capdus.add(c);
        }
        result.add("capduList", capdus);
        result.addProperty("tradingTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        return reply(OK, "", result);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private MockResponse reply(int status, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(gson.toJson(envelope));
    }
}
