package com.taltevo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in endpoints of the work-report module (see StubServer). Data: "workreport" -> "reports"
 * (the organization's report kinds, WorkReportDTO), "reportVals" (reports the signed-in user received,
 * newest first, with ownerId, reportId, applierUserId, reportTime, readStatus 0 unread / 1 read); the
 * appliers to filter by are the organization's contacts of ParkApi ("park" -> "contacts").
 */
public class WorkReportApi {

    public static void register(StubServer server) {
        String base = "/evh/workReport/";
        server.on(base + "listReceivedWorkReportsVal", call -> {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject val : vals(server, call.lng("ownerId", 0))) {
                if (matches(val, call)) hits.add(val);
            }
            int offset = call.integer("pageOffset", 0), size = call.integer("pageSize", 20);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("nextPageOffset", offset + size < hits.size() ? offset + size : null);
            page.put("reportVals", hits.subList(Math.min(offset, hits.size()), Math.min(offset + size, hits.size())));
            return page;
        });
        server.on(base + "listActiveWorkReports", call -> {
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("reports", server.data("workreport").get("reports"));
            return response;
        });
        server.on(base + "markWorkReportsValReading", call -> {
            for (JsonObject val : vals(server, call.lng("organizationId", 0))) val.addProperty("readStatus", 1);
            return null;
        });
        server.on(base + "getWorkReportVal", call -> {
            for (JsonObject val : vals(server, call.lng("organizationId", 0))) {
                if (val.get("id").getAsLong() == call.lng("reportValId", 0)) {
                    val.addProperty("readStatus", 1);
                    return val;
                }
            }
            throw new StubServer.ApiError(10001, "汇报不存在");
        });
        server.on(base + "countUnReadWorkReportsVal", call -> {
            int n = 0;
            for (JsonObject val : vals(server, call.lng("organizationId", 0))) {
                if (val.get("readStatus").getAsInt() == 0) n++;
            }
            Map<String, Object> response = new LinkedHashMap<>();
            response.put("unReadCount", n);
            return response;
        });
    }

    private static List<JsonObject> vals(StubServer server, long ownerId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("workreport").getAsJsonArray("reportVals")) {
            if (e.getAsJsonObject().get("ownerId").getAsLong() == ownerId) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The command's filters: reportId, applierIds, startTime..endTime (reportTime), readStatus. */
    private static boolean matches(JsonObject val, StubServer.Call call) {
        if (call.has("reportId") && val.get("reportId").getAsLong() != call.lng("reportId", 0)) return false;
        if (call.has("readStatus") && val.get("readStatus").getAsInt() != call.integer("readStatus", 0)) return false;
        long time = val.get("reportTime").getAsLong();
        if (call.has("startTime") && time < call.lng("startTime", 0)) return false;
        if (call.has("endTime") && time > call.lng("endTime", 0)) return false;
        if (call.has("applierIds")) {
            Set<Long> ids = new HashSet<>();
            for (JsonElement id : call.body.getAsJsonArray("applierIds")) ids.add(id.getAsLong());
            return ids.contains(val.get("applierUserId").getAsLong());
        }
        return true;
    }
}
