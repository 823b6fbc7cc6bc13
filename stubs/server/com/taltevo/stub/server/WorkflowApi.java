package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of this module (see StubServer): workflow cases. A case offers the buttons of
 * its status (its own "buttonsByStatus", else the module's); firing one applies its step to the
 * case's status and log.
 */
public class WorkflowApi {
    private static final int PROCESS = 2, FINISHED = 3, ABSORTED = 4, SUSPEND = 5;

    public static void register(StubServer server) {
        server.on("/evh/flow/getFlowCaseBrief", call -> {
            JsonObject brief = find(server, call).deepCopy();
            JsonObject offered = offered(server, brief);
            brief.remove("buttonsByStatus");
            brief.remove("reminders");
            brief.add("buttons", offered.has("buttons") ? offered.get("buttons") : new JsonArray());
            brief.add("moreButtons", offered.has("moreButtons") ? offered.get("moreButtons") : new JsonArray());
            return brief;
        });
        server.on("/evh/flow/fireButton", call -> {
            JsonObject flowCase = find(server, call);
            if (call.lng("stepCount", -1) != flowCase.get("stepCount").getAsLong()) {
                throw new StubServer.ApiError(10008, "该节点任务已被处理");
            }
            JsonObject button = button(offered(server, flowCase), call.lng("buttonId", -1));
            if (button == null) throw new StubServer.ApiError(400, "该操作不可用");
            String step = button.get("flowStepType").getAsString();
            int status = flowCase.get("status").getAsInt();
            switch (step) {
                case "approve_step": case "end_step": status = FINISHED; break;
                case "reject_step": case "absort_step": status = ABSORTED; break;
                case "suspend_step": status = SUSPEND; break;
                case "abort_suspend_step": status = PROCESS; break;
                case "reminder_step":
                    int reminders = flowCase.has("reminders") ? flowCase.get("reminders").getAsInt() : 0;
                    if (reminders >= server.data("workflow").get("reminderLimit").getAsInt()) {
                        throw new StubServer.ApiError(10010, "催办次数已达上限");
                    }
                    flowCase.addProperty("reminders", reminders + 1);
                    break;
                default: break;
            }
            flowCase.addProperty("status", status);
            boolean moves = !step.equals("reminder_step") && !step.equals("supervise"); // these leave the step as it is
            if (moves) flowCase.addProperty("stepCount", flowCase.get("stepCount").getAsLong() + 1);
            flowCase.addProperty("lastStepTime", System.currentTimeMillis());
            JsonObject log = new JsonObject();
            log.addProperty("logContent", "你执行了「" + button.get("buttonName").getAsString() + "」");
            flowCase.getAsJsonObject("currentLane").getAsJsonArray("logs").add(log);
            JsonObject answer = new JsonObject();
            answer.addProperty("flowStepType", step);
            return answer;
        });
        server.on("/evh/flow/deleteFlowCase", call -> {
            JsonObject flowCase = find(server, call);
            int status = flowCase.get("status").getAsInt();
            if (status != FINISHED && status != ABSORTED) throw new StubServer.ApiError(400, "流程未结束，不能删除");
            server.data("workflow").getAsJsonArray("cases").remove(flowCase);
            return null;
        });
    }

    private static JsonObject find(StubServer server, StubServer.Call call) {
        long id = call.lng("flowCaseId", -1);
        for (JsonElement e : server.data("workflow").getAsJsonArray("cases")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError(404, "流程不存在");
    }

    /** {buttons, moreButtons} the case offers in its status. */
    private static JsonObject offered(StubServer server, JsonObject flowCase) {
        JsonObject byStatus = flowCase.has("buttonsByStatus") ? flowCase.getAsJsonObject("buttonsByStatus")
                : server.data("workflow").getAsJsonObject("buttonsByStatus");
        String status = flowCase.get("status").getAsString();
        return byStatus.has(status) ? byStatus.getAsJsonObject(status) : new JsonObject();
    }

    private static JsonObject button(JsonObject offered, long id) {
        for (String list : new String[]{"buttons", "moreButtons"}) {
            if (!offered.has(list)) continue;
            for (JsonElement e : offered.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
            }
        }
        return null;
    }
}
