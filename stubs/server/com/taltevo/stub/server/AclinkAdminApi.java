package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in endpoints of door access, admin side and monitoring (see StubServer). The doors are the
 * one table of both door modules, "aclinkCustom" "doors" (DoorAccessDTO fields; updates change them).
 * Data "aclinkAdmin": "groups", "buildings"; "monitor": "privilegeType", "blockedAppIds", "videos", "cameras", "exceptions"
 * (createTime in ms), "today" (ms, the periods count back from it) and "pageSize".
 * Messages for a door are DoorMessage{doorId, body{cmd, encrypted}}: the Base64 blob the door takes.
 * The Wi-Fi blob (wifiMgmt) comes from AclinkCustomApi, which serves both door modules.
 */
public class AclinkAdminApi {
    private static final long DAY = 24L * 3600 * 1000;

    public static void register(StubServer server) {
        JsonObject d = server.data("aclinkAdmin");
        JsonArray doors = server.data("aclinkCustom").getAsJsonArray("doors");
        server.on("/evh/aclink/getDoorAccessAdminInfo", call -> {
            for (JsonElement e : doors) {
                if (e.getAsJsonObject().get("hardwareId").getAsString().equalsIgnoreCase(call.str("hardwareId"))) return e;
            }
            return null;
        });
        server.on("/evh/aclink/updateDoorAccessName", call -> {
            JsonObject door = door(doors, call.lng("id", 0));
            door.addProperty("displayName", call.str("name"));
            return message(door, 8, call.str("name"));
        });
        server.on("/evh/aclink/updateDoorAccess", call -> {
            JsonObject door = door(doors, call.lng("id", 0));
            for (String f : new String[]{"description", "longitude", "latitude", "address"}) {
                if (call.has(f)) door.addProperty(f, call.str(f));
            }
            return message(door, 4, call.has("address") ? call.str("address") : call.str("description"));
        });
        server.on("/evh/aclink/listDoorGroupNew", call -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("ownerId").getAsLong() == call.lng("ownerId", 0) && g.get("ownerType").getAsInt() == call.integer("ownerType", 0)) groups.add(g);
            }
            JsonObject r = new JsonObject();
            r.add("group", groups);
            return r;
        });
        server.on("/evh/org/listOrganizationCommunities", call -> null);
        server.on("/evh/community/listBuildingsForApp", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("buildings")) {
                if (e.getAsJsonObject().get("communityId").getAsLong() == call.lng("communityId", 0)) list.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("results", list);
            return r;
        });
        JsonObject m = d.getAsJsonObject("monitor");
        server.on("/evh/aclink/checkMobilePrivilege", call -> {
            for (JsonElement e : m.getAsJsonArray("blockedAppIds")) {
                if (e.getAsLong() == call.lng("appId", 0)) throw new StubServer.ApiError(100055, "您没有视频监控的权限");
            }
            JsonObject r = new JsonObject();
            r.add("privilegeType", m.get("privilegeType"));
            return r;
        });
        server.on("/evh/aclink/listCurrentVideo", call -> {
            String keyword = call.has("keyword") ? call.str("keyword") : "";
            JsonArray list = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("videos")) {
                if (e.getAsJsonObject().get("name").getAsString().contains(keyword)) list.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("videos", list);
            return r;
        });
        server.on("/evh/aclink/listLocalCameras", call -> {
            JsonObject r = new JsonObject();
            r.add("aclinkCameras", m.get("cameras"));
            return r;
        });
        server.on("/evh/aclink/listExceptionWarning", call -> exceptions(m, call));
    }

    /** Alerts matching the filters, newest first, a page from the anchor (an index), grouped by day. */
    private static JsonObject exceptions(JsonObject m, StubServer.Call call) {
        List<Long> cameras = new ArrayList<>();
        if (call.has("cameraIds")) for (JsonElement e : call.body.getAsJsonArray("cameraIds")) cameras.add(e.getAsLong());
        int type = call.integer("type", 0), period = call.integer("periodType", 0);
        long today = m.get("today").getAsLong();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("exceptions")) {
            JsonObject x = e.getAsJsonObject();
            long age = today - x.get("createTime").getAsLong();
            boolean inPeriod = period == 0 ? age <= 7 * DAY : period == 1 ? age <= 30 * DAY : age > 30 * DAY;
            if (inPeriod && (type == 0 || x.get("type").getAsInt() == type)
                    && (cameras.isEmpty() || cameras.contains(x.get("cameraId").getAsLong()))) hits.add(x);
        }
        hits.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        int from = (int) call.lng("pageAnchor", 0), size = m.get("pageSize").getAsInt();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        JsonArray dates = new JsonArray();
        JsonObject group = null;
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            String date = day.format(new Date(hits.get(i).get("createTime").getAsLong()));
            if (group == null || !group.get("date").getAsString().equals(date)) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("dtos", new JsonArray());
                dates.add(group);
            }
            group.getAsJsonArray("dtos").add(hits.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("dates", dates);
        if (from + size < hits.size()) r.addProperty("nextPageAnchor", from + size);
        return r;
    }

    private static JsonObject door(JsonArray doors, long id) {
        for (JsonElement e : doors) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError(404, "门禁不存在");
    }

    private static JsonObject message(JsonObject door, int cmd, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("cmd", cmd);
        body.addProperty("encrypted", Base64.getEncoder().encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        JsonObject r = new JsonObject();
        r.add("doorId", door.get("id"));
        r.add("body", body);
        return r;
    }
}
