package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of resource reservation. Data ("reservation"): the app's "sceneType" and
 * "allowRent", the user's "organizations", and the "sites" (rentalSiteId, resourceTypeId, siteName,
 * peopleSpec, structures, weekdays open 1=Mon..7=Sun). A site's detail page lives on this server.
 */
public class ReservationApi {

    public static void register(StubServer server) {
        server.on("/evh/rentalv2/getResourceSceneType", call -> {
            JsonObject data = server.data("reservation");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("sceneType", data.get("sceneType"));
            r.put("allowRent", data.get("allowRent"));
            return r;
        });
        server.on("/evh/rentalv2/listUserOrganizations", call -> {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("dtos", server.data("reservation").get("organizations"));
            return r;
        });
        server.on("/evh/rentalv2/findRentalSites", call -> {
            if (!call.has("showTimeStart")) throw new StubServer.ApiError(400, "缺少日期");
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(call.lng("showTimeStart", 0));
            int weekday = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            long type = call.lng("resourceTypeId", 0);
            int least = call.integer("peopleSpecLeast", -1), most = call.integer("peopleSpecMost", -1);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : server.data("reservation").getAsJsonArray("sites")) {
                JsonObject site = e.getAsJsonObject();
                int people = site.get("peopleSpec").getAsInt();
                if (type > 0 && site.get("resourceTypeId").getAsLong() != type) continue;
                if (!has(site.getAsJsonArray("weekdays"), weekday)) continue;
                if ((least != -1 && people < least) || (most != -1 && people > most)) continue;
                boolean facilities = true;
                if (call.has("structures")) for (JsonElement s : call.body.getAsJsonArray("structures")) facilities &= has(site.getAsJsonArray("structures"), s.getAsLong());
                if (!facilities) continue;
                JsonObject dto = site.deepCopy();
                dto.addProperty("detailUrl", server.getBase() + "/mobile/static/rental/detail.html?rentalSiteId="
                        + site.get("rentalSiteId").getAsLong() + "#sign_suffix");
                found.add(dto);
            }
            int from = (int) call.lng("anchor", 0), size = call.integer("pageSize", 10);
            int to = Math.min(found.size(), from + size);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("rentalSites", from < to ? found.subList(from, to) : new ArrayList<>());
            r.put("nextPageAnchor", to < found.size() ? (Long) (long) to : null);
            return r;
        });
    }

    private static boolean has(JsonArray array, long value) {
        for (JsonElement e : array) if (e.getAsLong() == value) return true;
        return false;
    }
}
