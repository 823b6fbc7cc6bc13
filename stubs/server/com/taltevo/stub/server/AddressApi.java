package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of this module (see StubServer): the signed-in user's homes (type 1) and
 * companies (type 2), the family section's texts and flags, the certification forms; leaving
 * removes the address.
 */
public class AddressApi {
    private static final int FAMILY = 1, ORGANIZATION = 2;

    public static void register(StubServer server) {
        server.on("/evh/user/listUserRelatedAddresses", call -> server.data("address").get("addresses"));
        server.on("/evh/ui/user/getFamilyButtonStatus", call -> server.data("address").get("familyButtonStatus"));
        server.on("/evh/ui/user/listAuthForms", call -> {
            JsonObject answer = new JsonObject();
            answer.add("sourceDto", server.data("address").get("authForms"));
            return answer;
        });
        server.on("/evh/family/leave", call -> leave(server, FAMILY, call.lng("id", -1)));
        server.on("/evh/enterprise/leave", call -> {
            long id = call.lng("enterpriseId", -1);
            for (JsonElement admin : server.data("address").getAsJsonArray("adminOf")) {
                if (admin.getAsLong() == id) throw new StubServer.ApiError(900031, "请先转让或删除管理员身份");
            }
            return leave(server, ORGANIZATION, id);
        });
    }

    private static Object leave(StubServer server, int type, long id) {
        JsonArray addresses = server.data("address").getAsJsonArray("addresses");
        for (JsonElement e : addresses) {
            JsonObject address = e.getAsJsonObject();
            if (address.get("type").getAsInt() == type && address.get("id").getAsLong() == id) {
                addresses.remove(e);
                return null;
            }
        }
        throw new StubServer.ApiError(404, "地址不存在");
    }
}
