package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Stand-in endpoints of attendance approval (see StubServer): rejections are recorded under approval.rejections. */
public class ApprovalApi {

    public static void register(StubServer server) {
        server.on("/evh/approval/rejectApprovalRequestByScene", call -> {
            if (!call.has("requestToken")) throw new StubServer.ApiError(400, "缺少审批单");
            JsonObject approval = server.data("approval");
            if (!approval.has("rejections")) approval.add("rejections", new JsonArray());
            JsonObject rejection = new JsonObject();
            rejection.addProperty("requestToken", call.str("requestToken"));
            rejection.addProperty("reason", call.str("reason"));
            rejection.addProperty("sceneToken", call.str("sceneToken"));
            approval.getAsJsonArray("rejections").add(rejection);
            return null;
        });
    }
}
