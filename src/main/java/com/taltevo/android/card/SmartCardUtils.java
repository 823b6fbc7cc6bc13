/*
 * createKeyTOTP turns the card key and the clock into the 8-digit code. getBarCode and getQrCode
 * wrap that code with the card id from the config CardPreferences stored, and getQrCode filters
 * handlers by the access and pay switches. getExtendQrCode skips the TOTP and encodes a single
 * business handler through the same moduleId/data map used for each QR entry.
 */
package com.taltevo.android.card;

import android.content.Context;

import com.taltevo.android.card.module.SmartCardModuleController;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.GetUserConfigAfterStartupResponse;
import com.taltevo.rest.user.SmartCardHandler;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The codes a smart card shows. The dynamic part is a TOTP (RFC 6238: HMAC-SHA1 over the 30 s
 * time step, 8 digits) of the card key, so the codes change every 30 s, as often as the screen
 * redraws them. Barcode: card id followed by the TOTP. QR: JSON of the card id, the TOTP and the
 * handlers the card serves (door access and pay only where switched on).
 */
public class SmartCardUtils {
    /**
     * Every timestamp within the same 30,000 ms window yields the same code.
     */
    public static final long TIME_STEP_MILLIS = 30 * 1000;
    private static final int DIGITS = 8;

    public static String createKeyTOTP(String cardKey) {
        return createKeyTOTP(cardKey, System.currentTimeMillis());
    }

    /** Null for a card without a key. */
    public static String createKeyTOTP(String cardKey, long timeMillis) {
        // A null or empty key gives null, and getBarCode and getQrCode then return null as well.
        if (Utils.isNullString(cardKey)) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(cardKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The MAC input is the step counter as 8 big-endian bytes; for example, 95,000 ms
            // gives step 3.
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / TIME_STEP_MILLIS).array());
            // The low 4 bits of the last byte pick an offset from 0 to 15, and the 20-byte SHA-1
            // MAC keeps offset + 3 within the array.
            int o = h[h.length - 1] & 0xf;
            // Takes four bytes from the offset with the top bit masked, giving a non-negative
            // 31-bit value.
            int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
            // The remainder keeps the last 8 digits and the format pads with zeros: 1,234,567,890
            // gives "34567890" and 123 gives "00000123".
            return String.format(Locale.US, "%0" + DIGITS + "d", bin % 100000000);
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    public static String getBarCode(Context context, String totp) {
        if (totp == null) return null;
        Long cardId = getCardId(context);
        // Card id 42 with TOTP "00123456" gives "4200123456". With no stored card id, the code is
        // the TOTP alone.
        return (cardId == null ? "" : String.valueOf(cardId)) + totp;
    }

    public static String getQrCode(Context context, String totp, List<SmartCardHandler> handlers, boolean access, boolean pay) {
        if (totp == null) return null;
        List<Map<String, Object>> served = new ArrayList<>();
        if (handlers != null) {
            for (SmartCardHandler handler : handlers) {
                Long module = handler == null ? null : handler.getModuleId();
                // Handlers without a module id are always dropped, and access or pay handlers are
                // dropped when their switch is off; other modules always pass.
                if (module == null || (module == SmartCardModuleController.MODULE_ACCESS && !access)
                        || (module == SmartCardModuleController.MODULE_PAY && !pay)) continue;
                served.add(code(handler));
            }
        }
        // LinkedHashMap keeps the JSON keys in insertion order: cardId, then code, then handlers.
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("cardId", getCardId(context));
        qr.put("code", totp);
        qr.put("handlers", served);
        return GsonHelper.toJson(qr);
    }

    /** The QR of a business card: its module and payload. */
    public static String getExtendQrCode(SmartCardHandler handler) {
        // The result has no card id and no TOTP, so it stays the same over time.
        return handler == null ? null : GsonHelper.toJson(code(handler));
    }

    private static Map<String, Object> code(SmartCardHandler handler) {
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("moduleId", handler.getModuleId());
        code.put("data", handler.getData());
        return code;
    }

    private static Long getCardId(Context context) {
        GetUserConfigAfterStartupResponse config = CardPreferences.getUserConfig(context);
        return config == null || config.getSmartCardInfo() == null ? null : config.getSmartCardInfo().getSmartCardId();
    }
}
