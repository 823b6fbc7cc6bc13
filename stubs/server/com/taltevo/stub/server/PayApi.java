package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN for the pay server (a billing service), under /EDS_PAY like the app's pay server base.
 * It answers UNPAID: a code or password is refused and the order stays unpaid, unless a test's own
 * call sets data("pay").accept = true. Orders, the wallet, the business accounts and the SMS codes
 * it "sent" (under the account's phone) live in data("pay"). Every command must carry a valid
 * commitSignature (SHA-256 of its other fields as sorted name=value pairs joined by "&").
 */
public class PayApi {
    private static final String BASE = "/EDS_PAY";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer server) {
        JsonObject d = server.data("pay");
        server.on(BASE + "/order/createOrder", call -> {
            checkSignature(call);
            if (call.str("orderNo") == null) throw new StubServer.ApiError(400, "订单号不能为空");
            JsonObject order = new JsonObject();
            order.addProperty("orderCommitToken", "oc-" + server.nextId());
            order.addProperty("orderNo", call.str("orderNo"));
            order.addProperty("amount", new BigDecimal(call.str("totalFee")).movePointRight(2).longValue());
            order.addProperty("paid", false);
            d.getAsJsonArray("orders").add(order);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("orderCommitToken", order.get("orderCommitToken").getAsString());
            answer.put("amount", order.get("amount").getAsLong());
            Map<String, Object> method = new LinkedHashMap<>();
            int type = d.get("payMethod").getAsInt();
            method.put("paymentType", type);
            if (type == 1) {
                method.put("paymentName", "钱包余额");
                answer.put("userCommitToken", d.getAsJsonObject("wallet").get("userCommitToken").getAsString());
            } else {
                method.put("paymentName", "企业账户");
                JsonObject extend = new JsonObject();
                extend.add("busNameAndUserId", d.getAsJsonArray("businessAccounts"));
                method.put("paymentParams", java.util.Collections.singletonMap("paymentExtendInfoParamsJson", StubServer.GSON.toJson(extend)));
            }
            answer.put("payMethod", method);
            return answer;
        });
        server.on(BASE + "/order/payOrder", call -> {
            checkSignature(call);
            JsonObject order = unpaidOrder(d, call.str("orderCommitToken"));
            JsonObject account = account(d, call.str("userCommitToken"));
            obj(d, "codes").addProperty(account.get("phone").getAsString(), String.format("%06d", RANDOM.nextInt(1000000)));
            order.addProperty("userCommitToken", call.str("userCommitToken"));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("orderCommitToken", call.str("orderCommitToken"));
            answer.put("userCommitToken", call.str("userCommitToken"));
            answer.put("payInfo", "{\"amount\":" + order.get("amount").getAsLong() + "}");
            return answer;
        });
        server.on(BASE + "/order/clientConfirmOrder", call -> {
            checkSignature(call);
            JsonObject order = unpaidOrder(d, call.str("orderCommitToken"));
            String phone = account(d, call.str("userCommitToken")).get("phone").getAsString();
            JsonElement sent = obj(d, "codes").get(phone);
            Map<String, Object> answer = new LinkedHashMap<>();
            if (sent == null || !sent.getAsString().equals(call.str("verificationCode"))) {
                answer.put("payStatus", 0);
                answer.put("payFailMessage", "验证码错误");
            } else if (!accepts(d)) {
                answer.put("payStatus", 0);
                answer.put("payFailMessage", "扣款未成功，订单未支付");
            } else {
                obj(d, "codes").remove(phone);
                order.addProperty("paid", true);
                answer.put("payStatus", 1);
            }
            return answer;
        });
        server.on(BASE + "/user/requestPwdPayment", call -> {
            checkSignature(call);
            JsonObject order = findOrder(d, call.str("orderCommitToken"));
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean walletUser = d.getAsJsonObject("wallet").get("userCommitToken").getAsString().equals(call.str("userCommitToken"));
            if (order == null || order.get("paid").getAsBoolean() || !walletUser) {
                answer.put("status", "FAIL");
                return answer;
            }
            long timestamp = System.currentTimeMillis();
            order.addProperty("pwdTimestamp", timestamp);
            answer.put("status", "OK");
            answer.put("orderCommitToken", call.str("orderCommitToken"));
            answer.put("userCommitToken", call.str("userCommitToken"));
            answer.put("timestamp", timestamp);
            return answer;
        });
        server.on(BASE + "/user/confirmPwdPayment", call -> {
            checkSignature(call);
            JsonObject order = unpaidOrder(d, call.str("orderCommitToken"));
            if (!order.has("pwdTimestamp") || order.get("pwdTimestamp").getAsLong() != call.lng("timestamp", -1)) {
                throw new StubServer.ApiError(20003, "支付会话已失效");
            }
            if (!d.getAsJsonObject("wallet").get("password").getAsString().equals(call.str("pwd"))) {
                throw new StubServer.ApiError(20004, "支付密码错误");
            }
            if (!accepts(d)) throw new StubServer.ApiError(20005, "扣款未成功，订单未支付");
            order.addProperty("paid", true);
            return java.util.Collections.singletonMap("status", "OK");
        });
    }

    private static boolean accepts(JsonObject d) {
        return d.has("accept") && d.get("accept").getAsBoolean();
    }

    private static JsonObject obj(JsonObject d, String name) {
        if (!d.has(name)) d.add(name, new JsonObject());
        return d.getAsJsonObject(name);
    }

    private static JsonObject findOrder(JsonObject d, String token) {
        for (JsonElement e : d.getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderCommitToken").getAsString().equals(token)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject unpaidOrder(JsonObject d, String token) {
        JsonObject order = findOrder(d, token);
        if (order == null) throw new StubServer.ApiError(20001, "订单不存在");
        if (order.get("paid").getAsBoolean()) throw new StubServer.ApiError(20002, "订单已支付");
        return order;
    }

    private static JsonObject account(JsonObject d, String token) {
        JsonArray accounts = d.getAsJsonArray("businessAccounts");
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("userCommitToken").getAsString().equals(token)) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError(20006, "付款账户不存在");
    }

    private static void checkSignature(StubServer.Call call) {
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : call.body.entrySet()) {
            if (!e.getKey().equals("commitSignature") && !e.getValue().isJsonNull()) fields.put(e.getKey(), e.getValue().getAsString());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!sha256(sb.toString()).equals(call.str("commitSignature"))) throw new StubServer.ApiError(20000, "签名错误");
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
