package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of the meeting module (see StubServer). Data: "meeting" -> "reservations", the
 * meetings as MeetingReservationDetailDTO (status 1 running, 2 not started, 3 ended, 4 cancelled);
 * "curUserInvitationDTO" is the signed-in invitee's own invitation.
 */
public class MeetingApi {

    public static void register(StubServer server) {
        String base = "/evh/meetingReservation/";
        server.on(base + "getMeetingReservationDetail", call -> withSummaries(meeting(server, call)));
        server.on(base + "cancelMeetingReservation", call -> {
            JsonObject m = meeting(server, call);
            requireStatus(m, 2, "取消失败");
            return setStatus(m, 4, "已取消");
        });
        server.on(base + "endMeetingReservation", call -> {
            JsonObject m = meeting(server, call);
            requireStatus(m, 1, "结束失败");
            return setStatus(m, 3, "已结束");
        });
        server.on(base + "askForLeave", call -> {
            JsonObject m = meeting(server, call);
            requireStatus(m, 2, "请假失败");
            invitation(m).addProperty("askForLeaveReason", call.str("reason"));
            return null;
        });
        server.on(base + "cancelLeave", call -> {
            JsonObject m = meeting(server, call);
            requireStatus(m, 2, "取消失败");
            invitation(m).add("askForLeaveReason", JsonNull.INSTANCE);
            return null;
        });
        server.on(base + "updateAttendStatus", call -> {
            JsonObject m = meeting(server, call);
            for (JsonElement sent : call.body.getAsJsonArray("meetingAttendStatusDTOS")) {
                for (JsonElement kept : m.getAsJsonArray("meetingAttendStatusDTOS")) {
                    if (kept.getAsJsonObject().get("id").equals(sent.getAsJsonObject().get("id"))) {
                        kept.getAsJsonObject().add("meetingInvitationDTOS", sent.getAsJsonObject().get("meetingInvitationDTOS"));
                    }
                }
            }
            return null;
        });
    }

    private static JsonObject meeting(StubServer server, StubServer.Call call) {
        long id = call.lng("meetingReservationId", 0);
        for (JsonElement e : server.data("meeting").getAsJsonArray("reservations")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        throw new StubServer.ApiError(100010, "该会议不存在");
    }

    /** 100015 started, 100011 ended, 100023 cancelled, when the meeting is not in the wanted state. */
    private static void requireStatus(JsonObject m, int wanted, String what) {
        int status = m.get("status").getAsInt();
        if (status == wanted) return;
        if (status == 1) throw new StubServer.ApiError(100015, "该会议已开始");
        if (status == 3) throw new StubServer.ApiError(100011, "该会议已结束");
        if (status == 4) throw new StubServer.ApiError(100023, "该会议已取消");
        throw new StubServer.ApiError(100022, what + "：该会议尚未开始");
    }

    private static Object setStatus(JsonObject m, int status, String label) {
        m.addProperty("status", status);
        m.addProperty("showStatus", label);
        return null;
    }

    private static JsonObject invitation(JsonObject m) {
        if (!m.has("curUserInvitationDTO") || m.get("curUserInvitationDTO").isJsonNull()) m.add("curUserInvitationDTO", new JsonObject());
        return m.getAsJsonObject("curUserInvitationDTO");
    }

    /** A copy with each category's "membersSummaryName": the invitees' names joined with "、". */
    private static JsonObject withSummaries(JsonObject m) {
        m = m.deepCopy();
        JsonArray statuses = m.has("meetingAttendStatusDTOS") ? m.getAsJsonArray("meetingAttendStatusDTOS") : new JsonArray();
        for (JsonElement s : statuses) {
            StringBuilder names = new StringBuilder();
            JsonElement list = s.getAsJsonObject().get("meetingInvitationDTOS");
            if (list != null && list.isJsonArray()) {
                for (JsonElement i : list.getAsJsonArray()) {
                    if (names.length() > 0) names.append("、");
                    names.append(i.getAsJsonObject().get("sourceName").getAsString());
                }
            }
            s.getAsJsonObject().addProperty("membersSummaryName", names.toString());
        }
        return m;
    }
}
