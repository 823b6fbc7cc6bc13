package com.taltevo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Stand-in endpoints of the customized door access (data "aclinkCustom"): the user's door keys,
 * doors by MAC with the user's role (one door table, the admin side's too), messages for the
 * doors and their answers, clock sync, activation, door groups, local servers, Wi-Fi settings,
 * firmware upgrade, face photo, open log.
 * Blobs meant for a door are plain bytes here (a real server encrypts them with the door's key).
 */
public class AclinkCustomApi {

    public static void register(StubServer server) {
        JsonObject d = server.data("aclinkCustom");
        server.on("/evh/aclink/listAesUserKey", c -> {
            JsonObject r = new JsonObject();
            r.add("aesUserKeys", d.getAsJsonArray("keys"));
            return r;
        });
        server.on("/evh/aclink/getDoorAccessByHardwareId", c -> {
            JsonArray doors = new JsonArray();
            for (JsonElement mac : c.body.getAsJsonArray("hardwareIds")) {
                JsonObject door = door(d, mac.getAsString());
                if (door != null) doors.add(door);
            }
            JsonObject r = new JsonObject();
            r.add("role", d.get("role"));
            r.add("doors", doors);
            return r;
        });
        server.on("/evh/aclink/queryDoorMessage", c -> {
            String mac = c.str("hardwareId").toUpperCase();
            JsonObject pending = d.getAsJsonObject("messages");
            if (c.body.has("inputs") && c.body.get("inputs").isJsonArray()) {
                for (JsonElement answer : c.body.getAsJsonArray("inputs")) {
                    answer.getAsJsonObject().addProperty("hardwareId", mac);
                    d.getAsJsonArray("answers").add(answer);
                }
                pending.remove(mac);
            }
            return outputs(pending.has(mac) ? pending.getAsJsonArray(mac) : new JsonArray());
        });
        server.on("/evh/aclink/syncTimer", c -> {
            JsonObject door = door(d, c.str("hardwareId"));
            if (door != null) door.addProperty("lockTime", c.lng("currentTime", 0));
            // the door's clock is set to the server's time (command 5, 4 bytes of seconds)
            int now = (int) (System.currentTimeMillis() / 1000);
            byte[] time = {(byte) (now >> 24), (byte) (now >> 16), (byte) (now >> 8), (byte) now};
            JsonArray list = new JsonArray();
            list.add(message(door == null ? 0 : door.get("id").getAsLong(), 5, time));
            return outputs(list);
        });
        server.on("/evh/aclink/activing", c -> {
            JsonObject door = door(d, c.str("hardwareId"));
            if (door != null && door.get("activated").getAsBoolean()) throw new StubServer.ApiError(10001, "门禁已激活");
            if (door == null) {
                door = new JsonObject();
                door.addProperty("id", server.nextId());
                d.getAsJsonArray("doors").add(door);
            }
            for (String f : new String[]{"hardwareId", "name", "displayName", "address", "description", "rsaAclinkPub", "firwareVer"}) {
                if (c.has(f)) door.addProperty(f, c.str(f));
            }
            for (String f : new String[]{"ownerType", "ownerId", "groupId"}) door.addProperty(f, c.lng(f, 0));
            door.addProperty("linkStatus", 0);
            door.addProperty("role", 1);
            door.addProperty("activated", false);
            // command 2 as the door takes it: its header, then the server key of this door
            byte[] blob = new byte[34];
            blob[0] = 2;
            for (int i = 2; i < blob.length; i++) blob[i] = (byte) (door.get("id").getAsLong() * 31 + i);
            return message(door.get("id").getAsLong(), 2, blob);
        });
        server.on("/evh/aclink/actived", c -> {
            JsonObject door = doorById(d, c.lng("doorId", 0));
            if (door == null) throw new StubServer.ApiError(404, "门禁不存在");
            door.addProperty("activated", true);
            door.addProperty("activeRecord", c.str("content"));
            return "OK";
        });
        server.on("/evh/aclink/listDoorAccessGroup", c -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("ownerType").getAsLong() == c.lng("ownerType", 0) && g.get("ownerId").getAsLong() == c.lng("ownerId", 0)) groups.add(g);
            }
            JsonObject r = new JsonObject();
            r.add("doors", groups);
            return r;
        });
        server.on("/evh/aclink/listLocalServerByOrg", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("servers")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("ownerType").getAsLong() == c.lng("ownerType", 0) && s.get("ownerId").getAsLong() == c.lng("ownerId", 0)) list.add(s);
            }
            JsonObject r = new JsonObject();
            r.add("listServer", list);
            return r;
        });
        server.on("/evh/aclink/wifiMgmt", c -> {
            JsonObject door = doorById(d, c.lng("doorId", 0));
            if (door == null) throw new StubServer.ApiError(404, "门禁不存在");
            String serverIp = "";
            for (JsonElement e : d.getAsJsonArray("servers")) {
                if (e.getAsJsonObject().get("id").getAsLong() == c.lng("serverId", 0)) serverIp = e.getAsJsonObject().get("ipAddress").getAsString();
            }
            // what the door is to join: SSID, password and server, NUL-separated
            String settings = c.str("wifiSsid") + "\0" + c.str("wifiPwd") + "\0" + serverIp + "\0";
            return message(door.get("id").getAsLong(), 11, settings.getBytes(StandardCharsets.UTF_8));
        });
        server.on("/evh/aclink/upgradeAuth", c -> {
            JsonObject door = doorById(d, c.lng("id", 0));
            if (door == null) throw new StubServer.ApiError(404, "门禁不存在");
            String version = d.getAsJsonObject("firmware").get("version").getAsString();
            byte[] auth = ("UPGRADE" + door.get("id").getAsLong() + "/" + version).getBytes(StandardCharsets.UTF_8);
            door.addProperty("upgradeAuth", Base64.getEncoder().encodeToString(auth));
            JsonObject r = new JsonObject();
            r.addProperty("downloadUrl", server.putFile("aclink_" + version + ".hex", hex(version)));
            r.addProperty("version", version);
            r.addProperty("infoUrl", server.getBase() + "/aclink/firmware/" + version);
            r.addProperty("message", door.get("upgradeAuth").getAsString());
            return r;
        });
        server.on("/evh/aclink/upgradeVerify", c -> {
            JsonObject door = doorById(d, c.lng("id", 0));
            if (door == null || !door.has("upgradeAuth")) return "1";
            // the door proves it took the authorization by answering it back (padded to 16-byte blocks)
            byte[] auth = Base64.getDecoder().decode(door.get("upgradeAuth").getAsString());
            byte[] proof = Base64.getMimeDecoder().decode(c.str("message"));
            return proof.length >= auth.length && Arrays.equals(auth, Arrays.copyOf(proof, auth.length)) ? "0" : "1";
        });
        server.on("/evh/aclink/setFacialRecognitionPhoto", c -> {
            d.getAsJsonArray("facePhotos").add(c.body);
            return "OK";
        });
        server.on("/evh/aclink/createAclinkLog", c -> {
            if (c.body.has("logs")) d.getAsJsonArray("logs").addAll(c.body.getAsJsonArray("logs"));
            return "OK";
        });
    }

    private static JsonObject door(JsonObject d, String mac) {
        for (JsonElement e : d.getAsJsonArray("doors")) {
            if (e.getAsJsonObject().get("hardwareId").getAsString().equalsIgnoreCase(mac)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject doorById(JsonObject d, long id) {
        for (JsonElement e : d.getAsJsonArray("doors")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    public static JsonObject message(long doorId, int cmd, byte[] blob) {
        JsonObject body = new JsonObject();
        body.addProperty("cmd", cmd);
        body.addProperty("secretVersion", 1);
        body.addProperty("encrypted", Base64.getEncoder().encodeToString(blob));
        JsonObject m = new JsonObject();
        m.addProperty("doorId", doorId);
        m.add("body", body);
        return m;
    }

    private static JsonObject outputs(JsonArray list) {
        JsonObject r = new JsonObject();
        r.add("outputs", list);
        return r;
    }

    /** A firmware package in Intel HEX: the version's 4 bytes, then filler, 16 bytes a record. */
    private static byte[] hex(String version) {
        byte[] image = new byte[240];
        String[] parts = version.split("\\.");
        for (int i = 0; i < 4; i++) image[i] = (byte) Integer.parseInt(parts[i]);
        for (int i = 4; i < image.length; i++) image[i] = (byte) i;
        StringBuilder sb = new StringBuilder();
        for (int at = 0; at < image.length; at += 16) {
            int sum = 16 + (at >> 8) + (at & 0xFF);
            sb.append(String.format(":10%04X00", at));
            for (int i = at; i < at + 16; i++) {
                sb.append(String.format("%02X", image[i] & 0xFF));
                sum += image[i] & 0xFF;
            }
            sb.append(String.format("%02X\n", (-sum) & 0xFF));
        }
        sb.append(":00000001FF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
