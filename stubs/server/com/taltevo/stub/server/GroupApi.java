package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN for the platform's group endpoints (data "group": the signed-in userId, the groups with
 * their members, the notification settings). A group is answered with the caller's membership
 * (nickname, role) and the member count; updates change the data (null fields stay as they are),
 * so the next load shows them.
 */
public class GroupApi {
    private static final long ROLE_CREATOR = 4, ROLE_ADMIN = 5, ROLE_MEMBER = 7;

    public static void register(StubServer server) {
        server.on("/evh/group/getGroup", call -> view(server, group(server, call)));
        server.on("/evh/group/updateGroup", call -> {
            JsonObject group = group(server, call);
            for (String field : new String[]{"name", "avatar", "categoryId", "description", "tag"}) {
                if (call.has(field)) group.add(field, call.body.get(field));
            }
            if (call.has("avatar")) group.add("avatarUrl", call.body.get("avatar"));
            if (call.has("name")) group.addProperty("isNameEmptyBefore", call.str("name").isEmpty() ? 1 : 0);
            return null;
        });
        server.on("/evh/group/updateGroupMember", call -> {
            JsonObject member = member(group(server, call), call.lng("memberId", 0));
            if (member == null) throw new StubServer.ApiError(10004, "不是群成员");
            member.addProperty("memberNickName", call.str("memberNickName"));
            return null;
        });
        server.on("/evh/group/leaveGroup", call -> {
            JsonObject group = group(server, call);
            JsonObject me = me(server, group);
            if (me.get("memberRole").getAsLong() == ROLE_CREATOR) throw new StubServer.ApiError(10005, "群主需转让群主后才能退出");
            group.getAsJsonArray("members").remove(me);
            return null;
        });
        server.on("/evh/group/quitAndTransferPrivilege", call -> {
            JsonObject group = group(server, call);
            JsonObject me = me(server, group);
            JsonArray members = group.getAsJsonArray("members");
            members.remove(me);
            for (JsonElement m : members) {
                if (m.getAsJsonObject().get("memberRole").getAsLong() == ROLE_MEMBER) {
                    m.getAsJsonObject().add("memberRole", me.get("memberRole"));
                    break;
                }
            }
            return null;
        });
        server.on("/evh/group/deleteGroup", call -> {
            JsonObject group = group(server, call);
            long role = me(server, group).get("memberRole").getAsLong();
            if (role != ROLE_CREATOR && role != ROLE_ADMIN) throw new StubServer.ApiError(10006, "没有权限解散该群");
            server.data("group").getAsJsonArray("groups").remove(group);
            return null;
        });
        server.on("/evh/user/getUserNotificationSetting", call -> setting(server, call, false));
        server.on("/evh/user/updateUserNotificationSetting", call -> {
            JsonObject setting = setting(server, call, true);
            setting.addProperty("muteFlag", call.integer("muteFlag", 0));
            return setting;
        });
    }

    private static JsonObject group(StubServer server, StubServer.Call call) {
        long id = call.lng("groupId", 0);
        for (JsonElement g : server.data("group").getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("id").getAsLong() == id) return g.getAsJsonObject();
        }
        throw new StubServer.ApiError(10001, "群聊不存在");
    }

    private static JsonObject member(JsonObject group, long memberId) {
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("memberId").getAsLong() == memberId) return m.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject me(StubServer server, JsonObject group) {
        JsonObject me = member(group, server.data("group").get("userId").getAsLong());
        if (me == null) throw new StubServer.ApiError(10004, "不是群成员");
        return me;
    }

    private static JsonObject view(StubServer server, JsonObject group) {
        JsonObject view = group.deepCopy();
        view.remove("members");
        view.addProperty("memberCount", group.getAsJsonArray("members").size());
        JsonObject me = me(server, group);
        view.add("memberNickName", me.get("memberNickName"));
        view.add("memberRole", me.get("memberRole"));
        return view;
    }

    /** The kept setting, else the default (kept only for an update: a read changes nothing). */
    private static JsonObject setting(StubServer server, StubServer.Call call, boolean keep) {
        JsonObject settings = server.data("group").getAsJsonObject("settings");
        String key = call.str("targetType") + "/" + call.lng("targetId", 0);
        if (!settings.has(key)) {
            JsonObject setting = new JsonObject();
            setting.addProperty("muteFlag", 0);
            if (!keep) return setting;
            settings.add(key, setting);
        }
        return settings.getAsJsonObject(key);
    }
}
