package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * Stand-in endpoints of the park module (see StubServer), answered from data("park"): companies,
 * contacts, company addresses and families of the user; lots with their card types, card configs,
 * invoice types and rates; the cars in each lot, plate verifications, monthly cards, card
 * applications and renewal orders. Applications, verifications and orders are added to the data.
 */
public class ParkApi {

    public static void register(StubServer server) {
        JsonObject d = server.data("park");
        server.on("/evh/org/listUserOrganizations", c -> wrap("dtos", d.getAsJsonArray("organizations")));
        server.on("/evh/org/listOrganizationContacts", c -> wrap("members", where(d, "contacts", c, "organizationId")));
        server.on("/evh/org/listOrganizationAddresses", c -> where(d, "orgAddresses", c, "organizationId"));
        server.on("/evh/family/listUserFamilyByCommunityId", c -> wrap("dtos", where(d, "families", c, "communityId")));
        server.on("/evh/parking/listParkingLots", c -> c.lng("ownerId", 0) == 0 ? d.getAsJsonArray("lots") : where(d, "lots", c, "ownerId"));
        server.on("/evh/parking/listParkingCardRequestTypes", c -> where(d, "cardTypes", c, "parkingLotId"));
        server.on("/evh/parking/getRequestParkingCardConfig", c -> first(where(d, "configs", c, "parkingLotId")));
        server.on("/evh/parking/listParkingInvoiceTypes", c -> where(d, "invoiceTypes", c, "parkingLotId"));
        server.on("/evh/parking/getParkingCarNums", c -> count("carNum", where(d, "cars", c, "parkingLotId").size()));
        server.on("/evh/parking/getFreeSpaceNum", c -> {
            JsonObject lot = first(where(d, "lots", c, "id=parkingLotId"));
            return lot == null ? null : count("freeSpaceNum", lot.get("totalSpace").getAsInt() - where(d, "cars", c, "parkingLotId").size());
        });
        server.on("/evh/parking/listParkingCarVerifications", c -> {
            JsonArray all = where(d, "verifications", c, "parkingLotId"), page = new JsonArray();
            for (int i = 0; i < all.size() && i < c.integer("pageSize", Integer.MAX_VALUE); i++) page.add(all.get(i));
            return wrap("requests", page);
        });
        server.on("/evh/parking/getCarLocation", c -> first(where(d, "cars", c, "parkingLotId", "plateNumber")));
        server.on("/evh/parking/getParkingCarLockInfo", c -> {
            JsonObject car = first(where(d, "cars", c, "parkingLotId", "plateNumber"));
            if (car == null) return null;
            JsonObject v = first(where(d, "verifications", c, "parkingLotId", "plateNumber"));
            int status = v == null ? 0 : v.get("status").getAsInt();
            JsonObject info = car.deepCopy();
            info.addProperty("carVerificationFlag", status);
            if (status == 1) info.addProperty("flowCaseUrl", "zl://workflow/detail?flowCaseId=" + v.get("flowCaseId").getAsLong());
            return info;
        });
        server.on("/evh/parking/requestCarVerification", c -> {
            JsonObject v = first(where(d, "verifications", c, "parkingLotId", "plateNumber"));
            if (v == null) {
                v = pick(c, "parkingLotId", "plateNumber", "plateOwnerName", "plateOwnerPhone");
                v.addProperty("id", server.nextId());
                d.getAsJsonArray("verifications").add(v);
            }
            if (v.get("status") == null || v.get("status").getAsInt() == 0) {
                v.addProperty("status", 1);
                v.addProperty("flowCaseId", server.nextId());
            }
            return v;
        });
        server.on("/evh/parking/listParkingCardRequests", c -> wrap("requests", where(d, "requests", c, "parkingLotId", "plateNumber")));
        server.on("/evh/parking/getParkingCards", c -> where(d, "cards", c, "parkingLotId", "plateNumber"));
        server.on("/evh/parking/requestParkingCard", c -> {
            if (c.str("plateNumber") == null || c.str("plateNumber").isEmpty()) throw new StubServer.ApiError(400, "车牌号不能为空");
            if (where(d, "requests", c, "parkingLotId", "plateNumber").size() > 0) throw new StubServer.ApiError(10001, "该车牌已申请月卡");
            JsonObject request = c.body.deepCopy();
            request.addProperty("id", server.nextId());
            request.addProperty("ranking", where(d, "requests", c, "parkingLotId").size() + 1);
            d.getAsJsonArray("requests").add(request);
            return request;
        });
        server.on("/evh/parking/getExpiredRechargeInfo", c -> {
            JsonObject card = first(where(d, "cards", c, "parkingLotId", "plateNumber"));
            JsonObject rate = first(where(d, "rates", c, "parkingLotId"));
            if (card == null || rate == null) return null;
            JsonObject info = rate.deepCopy();
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(card.get("endTime").getAsLong());
            end.add(Calendar.MONTH, rate.get("monthCount").getAsInt());
            info.addProperty("endPeriod", end.getTimeInMillis());
            return info;
        });
        server.on("/evh/parking/createParkingRechargeOrder", c -> {
            if (first(where(d, "cards", c, "parkingLotId", "plateNumber")) == null) throw new StubServer.ApiError(404, "未找到该车牌的月卡");
            JsonObject rate = first(where(d, "rates", c, "parkingLotId", "rateToken"));
            if (rate == null) throw new StubServer.ApiError(400, "费率已失效，请重新查询");
            if (!c.has("price") || rate.get("price").getAsBigDecimal().compareTo(c.body.get("price").getAsBigDecimal()) != 0) {
                throw new StubServer.ApiError(400, "价格已变更，请重新查询");
            }
            JsonObject order = pick(c, "parkingLotId", "plateNumber", "rateToken", "monthCount", "price", "invoiceType");
            order.addProperty("orderNo", String.valueOf(server.nextId()));
            order.addProperty("orderType", "PARKING_RECHARGE");
            order.addProperty("subject", "月卡续费");
            order.addProperty("body", c.str("plateNumber") + " " + rate.get("rateName").getAsString());
            order.add("totalFee", rate.get("price"));
            order.addProperty("appKey", "park");
            order.addProperty("timestamp", System.currentTimeMillis());
            order.addProperty("randomNum", (int) (server.nextId() % 10000));
            order.addProperty("signature", Integer.toHexString((order.get("orderNo").getAsString() + order.get("totalFee") + order.get("randomNum")).hashCode()));
            order.addProperty("status", "UNPAID");
            d.getAsJsonArray("orders").add(order);
            return order;
        });
    }

    /** The rows of d[list] whose keys equal the call's values; "key=callKey" when the call names it otherwise. */
    private static JsonArray where(JsonObject d, String list, StubServer.Call c, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : d.getAsJsonArray(list)) {
            boolean match = true;
            for (String key : keys) {
                String[] k = key.split("=");
                String callKey = k[k.length - 1];
                JsonElement v = e.getAsJsonObject().get(k[0]);
                match &= c.has(callKey) && v != null && !v.isJsonNull() && v.getAsString().equals(c.str(callKey));
            }
            if (match) out.add(e);
        }
        return out;
    }

    private static JsonObject first(JsonArray rows) {
        return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
    }

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonObject count(String name, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(name, value);
        return o;
    }

    private static JsonObject pick(StubServer.Call c, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) {
            if (c.has(n)) o.add(n, c.body.get(n));
        }
        return o;
    }
}
