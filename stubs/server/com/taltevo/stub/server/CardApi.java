package com.taltevo.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the platform's smart card endpoints: the user config (data "card.userConfig") and
 * the debug checks of a card's QR code and barcode, which recompute the card's TOTP (30 s step,
 * this and the last step accepted) from the key the server holds.
 */
public class CardApi {

    public static void register(StubServer server) {
        server.on("/evh/user/getUserConfigAfterStartup", call -> server.data("card").get("userConfig"));
        server.on("/evh/user/verifySmartCardQrCode", call -> {
            JsonObject qr = JsonParser.parseString(String.valueOf(call.str("cardCode"))).getAsJsonObject();
            return verify(server, qr.has("cardId") ? qr.get("cardId").getAsString() : "", qr.get("code").getAsString());
        });
        server.on("/evh/user/verifySmartCardBarCode", call -> {
            String code = String.valueOf(call.str("cardCode"));
            int split = Math.max(0, code.length() - 8);
            return verify(server, code.substring(0, split), code.substring(split));
        });
    }

    private static Map<String, List<String>> verify(StubServer server, String cardId, String totp) {
        JsonObject card = server.data("card").getAsJsonObject("userConfig").getAsJsonObject("smartCardInfo");
        List<String> results = new ArrayList<>();
        if (!card.get("smartCardId").getAsString().equals(cardId)) {
            results.add("卡号不符: " + cardId);
        } else {
            long step = System.currentTimeMillis() / 30000;
            String key = card.get("smartCardKey").getAsString();
            boolean valid = totp.equals(totp(key, step)) || totp.equals(totp(key, step - 1));
            results.add("卡号: " + cardId);
            results.add(valid ? "动态码有效" : "动态码无效或已过期");
        }
        return java.util.Collections.singletonMap("verifyResults", results);
    }

    static String totp(String key, long step) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
            int o = h[h.length - 1] & 0xf;
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            return String.format("%08d", bin % 100000000);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
