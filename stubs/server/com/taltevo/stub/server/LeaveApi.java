package com.taltevo.stub.server;

import com.google.gson.JsonObject;

/** Stand-in endpoints of this module (see StubServer): the leave categories and the leave pages. */
public class LeaveApi {

    public static void register(StubServer server) {
        server.on("/evh/techpark/punch/listApprovalCategories", call -> {
            if (!call.has("ownerId") || !call.has("ownerType")) throw new StubServer.ApiError(400, "缺少参数");
            JsonObject leave = server.data("leave");
            JsonObject answer = new JsonObject();
            answer.add("categoryList", leave.get("categories"));
            answer.addProperty("url", page(server, leave, "balancePage"));
            return answer;
        });
        server.on("/evh/techpark/punch/getAdjustRuleUrl", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("url", page(server, server.data("leave"), "adjustRulePage"));
            return answer;
        });
    }

    /** A page path of the data served from this server; "" when the data has none. */
    private static String page(StubServer server, JsonObject leave, String key) {
        String path = leave.has(key) ? leave.get(key).getAsString() : "";
        return path.isEmpty() ? "" : server.getBase() + path;
    }
}
