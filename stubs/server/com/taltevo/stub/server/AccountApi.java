package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the platform's sign-in service: sign-up by SMS code, log-on, phone binding and the
 * user agreement address. The code it "sends" is kept in data("account").codes under the phone, so
 * a run can read it; a wrong code is refused through the REST error path.
 */
public class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer server) {
        JsonObject d = server.data("account");
        server.on("/evh/user/getAppAgreement", call -> d.get("agreementUrl").getAsString());
        server.on("/evh/user/signupByAppKey", call -> {
            String phone = call.str("userIdentifier");
            if (phone == null || phone.isEmpty()) throw new StubServer.ApiError(400, "手机号不能为空");
            if (userByPhone(d, phone) != null && call.integer("ifExistsThenOverride", 0) == 0) {
                throw new StubServer.ApiError(10001, "该手机号已注册");
            }
            String token = "su-" + server.nextId();
            JsonObject signup = new JsonObject();
            signup.addProperty("phone", phone);
            signup.addProperty("regionCode", call.integer("regionCode", 86));
            obj(d, "signups").add(token, signup);
            send(d, phone);
            return token;
        });
        server.on("/evh/user/resendVerificationCodeByAppKey", call -> {
            send(d, signup(d, call.str("signupToken")).get("phone").getAsString());
            return null;
        });
        server.on("/evh/user/verifyAndLogon", call -> {
            String token = call.str("signupToken");
            JsonObject signup = signup(d, token);
            String phone = signup.get("phone").getAsString();
            checkCode(d, phone, call.str("verificationCode"));
            JsonObject user = new JsonObject();
            user.addProperty("id", server.nextId());
            user.addProperty("phone", phone);
            user.addProperty("regionCode", signup.get("regionCode").getAsInt());
            user.addProperty("passwordDigest", call.str("initialPassword"));
            d.getAsJsonArray("users").add(user);
            obj(d, "signups").remove(token);
            return logon(server, user);
        });
        server.on("/evh/user/verificationCodeForBindPhone", call -> {
            String phone = call.str("phone");
            if (phone == null || phone.isEmpty()) throw new StubServer.ApiError(400, "手机号不能为空");
            JsonObject owner = userByPhone(d, phone);
            if (owner != null && owner.get("id").getAsLong() != call.lng("userId", 0)) {
                throw new StubServer.ApiError(10002, "该手机号已绑定其他账号");
            }
            send(d, phone);
            return null;
        });
        server.on("/evh/user/bindPhone", call -> {
            String phone = call.str("phone");
            checkCode(d, phone, call.str("verificationCode"));
            JsonObject user = userById(d, call.lng("userId", 0));
            if (user == null) throw new StubServer.ApiError(10003, "用户不存在");
            user.addProperty("phone", phone);
            user.addProperty("regionCode", call.integer("regionCode", 86));
            return logon(server, user);
        });
    }

    private static JsonObject obj(JsonObject d, String name) {
        if (!d.has(name)) d.add(name, new JsonObject());
        return d.getAsJsonObject(name);
    }

    private static void send(JsonObject d, String phone) {
        obj(d, "codes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1000000)));
    }

    private static void checkCode(JsonObject d, String phone, String code) {
        JsonElement sent = phone == null ? null : obj(d, "codes").get(phone);
        if (sent == null || !sent.getAsString().equals(code)) throw new StubServer.ApiError(10004, "验证码错误");
        obj(d, "codes").remove(phone);
    }

    private static JsonObject signup(JsonObject d, String token) {
        JsonElement e = token == null ? null : obj(d, "signups").get(token);
        if (e == null) throw new StubServer.ApiError(10005, "注册已失效，请重新获取验证码");
        return e.getAsJsonObject();
    }

    private static JsonObject userByPhone(JsonObject d, String phone) {
        for (JsonElement e : d.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("phone") && !u.get("phone").isJsonNull() && u.get("phone").getAsString().equals(phone)) return u;
        }
        return null;
    }

    private static JsonObject userById(JsonObject d, long id) {
        JsonArray users = d.getAsJsonArray("users");
        for (JsonElement e : users) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, Object> logon(StubServer server, JsonObject user) {
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("uid", user.get("id").getAsLong());
        session.put("loginToken", "lt-" + server.nextId());
        return session;
    }
}
