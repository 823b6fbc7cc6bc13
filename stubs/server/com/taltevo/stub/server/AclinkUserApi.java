package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of door access, user side (see StubServer). Data "aclinkUser": "auths", the
 * user's keys (DoorAuthLiteDTO fields, each with its "detail", a GetUserKeyInfoResponse);
 * "faceSyncStatus"; "shortMessage"; "remoteOpens" and "visitors" record what was asked.
 */
public class AclinkUserApi {

    private static final String[] LITE = {"id", "doorId", "doorName", "hardwareId", "authType", "ownerName"};

    public static void register(StubServer server) {
        JsonObject d = server.data("aclinkUser");
        server.on("/evh/aclink/listUserAuth", call -> {
            JsonArray auths = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("auths")) {
                JsonObject lite = new JsonObject();
                for (String f : LITE) lite.add(f, e.getAsJsonObject().get(f));
                auths.add(lite);
            }
            JsonObject r = new JsonObject();
            r.add("auths", auths);
            return r;
        });
        server.on("/evh/aclink/getPhotoSyncResult", call -> {
            JsonObject r = new JsonObject();
            r.add("faceSyncStatus", d.get("faceSyncStatus"));
            return r;
        });
        server.on("/evh/aclink/getUserKeyInfo", call -> auth(d, call.lng("authId", 0)).get("detail"));
        server.on("/evh/aclink/remoteOpen", call -> {
            JsonObject auth = auth(d, call.lng("authId", 0));
            if (!detailFlag(auth, "isSupportRemote")) throw new StubServer.ApiError(403, "该门禁不支持远程开门");
            JsonObject open = new JsonObject();
            open.add("authId", auth.get("id"));
            open.add("doorId", auth.get("doorId"));
            d.getAsJsonArray("remoteOpens").add(open);
            return "OK";
        });
        server.on("/evh/aclink/createDoorVisitor", call -> {
            JsonObject auth = null;
            for (JsonElement e : d.getAsJsonArray("auths")) {
                if (e.getAsJsonObject().get("doorId").getAsLong() == call.lng("doorId", 0)) auth = e.getAsJsonObject();
            }
            if (auth == null || !detailFlag(auth, "isSupportTempAuth")) throw new StubServer.ApiError(403, "无权授权该门禁");
            String phone = call.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.ApiError(400, "手机号码格式不正确");
            JsonObject visitor = call.body.deepCopy();
            visitor.addProperty("id", server.nextId());
            d.getAsJsonArray("visitors").add(visitor);
            return String.valueOf(visitor.get("id").getAsLong());
        });
        server.on("/evh/aclink/getShortMessages", call -> d.get("shortMessage").getAsString());
    }

    private static JsonObject auth(JsonObject d, long id) {
        for (JsonElement e : d.getAsJsonArray("auths")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError(404, "钥匙不存在");
    }

    private static boolean detailFlag(JsonObject auth, String name) {
        JsonElement v = auth.getAsJsonObject("detail").get(name);
        return v != null && !v.isJsonNull() && v.getAsInt() == 1;
    }
}
