package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in endpoints of attendance punch. Data ("punch"): "organizations" by id, each with its
 * allowed "geoPoints" / "wifis", today's kind of "day" (WORKDAY, NOT_WORKDAY, OVERTIME, MEIPAIBAN,
 * NOT_WORKTIME) and "intervals" [{onDuty, offDuty}] as "HH:mm"; "punchLogs" (punches recorded) and
 * "goOutLogs" (field punches). Today's state follows from the day kind and today's punch logs.
 */
public class PunchApi {

    public static void register(StubServer server) {
        server.on("/evh/techpark/punch/listPunchSupportiveAddress", call -> {
            JsonObject org = org(server, call);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("geoPoints", org.get("geoPoints"));
            r.put("wifis", org.get("wifis"));
            return r;
        });
        server.on("/evh/techpark/punch/getPunchDayStatus", call -> dayStatus(server, org(server, call), call.lng("enterpriseId", 0)));
        server.on("/evh/techpark/punch/punchClock", call -> {
            JsonObject org = org(server, call);
            boolean geoMatch = false, wifiMatch = false;
            if (call.has("latitude") && call.has("longitude")) {
                for (JsonElement e : array(org, "geoPoints")) {
                    JsonObject p = e.getAsJsonObject();
                    geoMatch |= distance(call.body.get("latitude").getAsDouble(), call.body.get("longitude").getAsDouble(),
                            p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) < p.get("distance").getAsDouble();
                }
            }
            String mac = call.str("wifiMac");
            for (JsonElement e : array(org, "wifis")) wifiMatch |= mac != null && mac.equalsIgnoreCase(e.getAsJsonObject().get("macAddress").getAsString());
            if (!geoMatch && !wifiMatch) {
                if (array(org, "geoPoints").size() == 0 && mac == null) throw new StubServer.ApiError(10006, "未连接WiFi");
                if (array(org, "geoPoints").size() == 0) throw new StubServer.ApiError(10007, "WiFi不正确");
                throw new StubServer.ApiError(10008, "不在打卡范围内");
            }
            JsonObject log = call.body.deepCopy();
            log.addProperty("punchTime", System.currentTimeMillis());
            array(server.data("punch"), "punchLogs").add(log);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("punchCode", 0);
            r.put("punchTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(log.get("punchTime").getAsLong())));
            return r;
        });
        server.on("/evh/techpark/punch/goOutPunchClock", call -> {
            String uri = call.str("imgUri");
            if (uri == null) throw new StubServer.ApiError(10001, "请拍照打卡");
            JsonObject log = new JsonObject();
            log.addProperty("id", server.nextId());
            log.addProperty("organizationId", call.lng("organizationId", 0));
            log.add("latitude", call.body.get("latitude"));
            log.add("longitude", call.body.get("longitude"));
            log.addProperty("locationInfo", call.str("locationInfo"));
            log.addProperty("imgUrl", server.getBase() + "/files/" + uri.substring(uri.lastIndexOf('/') + 1) + "/photo.jpg");
            log.addProperty("punchDate", today());
            log.addProperty("punchTime", System.currentTimeMillis());
            array(server.data("punch"), "goOutLogs").add(log);
            return log;
        });
        server.on("/evh/techpark/punch/updateGoOutPunchLog", call -> {
            for (JsonElement e : array(server.data("punch"), "goOutLogs")) {
                JsonObject log = e.getAsJsonObject();
                if (log.get("id").getAsLong() == call.lng("id", -1)) {
                    log.addProperty("description", call.str("description"));
                    return log;
                }
            }
            throw new StubServer.ApiError(10001, "打卡记录不存在");
        });
    }

    private static JsonObject org(StubServer server, StubServer.Call call) {
        JsonObject orgs = server.data("punch").getAsJsonObject("organizations");
        String id = String.valueOf(call.lng(call.has("enterpriseId") ? "enterpriseId" : "organizationId", 0));
        if (orgs == null || !orgs.has(id)) throw new StubServer.ApiError(10010, "未设置打卡规则");
        return orgs.getAsJsonObject(id);
    }

    private static Map<String, Object> dayStatus(StubServer server, JsonObject org, long orgId) {
        long today = today(), now = System.currentTimeMillis();
        JsonArray intervals = new JsonArray();
        long onDuty = 0, offDuty = 0;
        for (JsonElement e : array(org, "intervals")) {
            onDuty = offset(e.getAsJsonObject().get("onDuty").getAsString());
            offDuty = offset(e.getAsJsonObject().get("offDuty").getAsString());
            JsonArray logs = new JsonArray();
            for (long t : new long[]{onDuty, offDuty}) {
                JsonObject log = new JsonObject();
                log.addProperty("ruleTime", t);
                logs.add(log);
            }
            JsonObject interval = new JsonObject();
            interval.add("punchLogs", logs);
            intervals.add(interval);
        }
        boolean[] done = new boolean[8];
        for (JsonElement e : array(server.data("punch"), "punchLogs")) {
            JsonObject log = e.getAsJsonObject();
            if (log.get("enterpriseId").getAsLong() == orgId && log.get("punchTime").getAsLong() >= today) {
                done[log.get("punchType").getAsInt()] = true;
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        String day = org.has("day") ? org.get("day").getAsString() : "WORKDAY";
        int type;
        switch (day) {
            case "NOT_WORKDAY": type = 3; break;
            case "MEIPAIBAN": type = 5; break;
            case "NOT_WORKTIME":
                type = 4;
                // punching opens two hours before the first on-duty time, or at the data's "expiryTime"
                r.put("expiryTime", org.has("expiryTime") ? org.get("expiryTime").getAsLong() : today + onDuty - 2 * 3600 * 1000L);
                break;
            case "OVERTIME": type = !done[6] ? 6 : !done[7] ? 7 : 2; break;
            default:
                type = !done[0] ? 0 : !done[1] ? 1 : 2;
                if (type == 1) r.put("clockStatus", now < today + offDuty ? 2 : 0);
                r.put("punchNormalTime", offDuty);
        }
        r.put("punchType", type);
        r.put("punchDate", today);
        r.put("punchIntervalNo", 1);
        r.put("intervals", intervals);
        return r;
    }

    private static JsonArray array(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonArray()) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    private static long offset(String hhmm) {
        String[] p = hhmm.split(":");
        return (Long.parseLong(p[0]) * 60 + Long.parseLong(p[1])) * 60 * 1000L;
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Haversine distance in metres (sphere of radius 6378137 m). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2), b = Math.toRadians(lng1) - Math.toRadians(lng2);
        return 2 * 6378137 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2)));
    }
}
