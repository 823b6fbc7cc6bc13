/*
 * Builds request headers and pay-command signatures, all as lowercase hex SHA-256 strings. headers
 * signs api, body, session and timestamp joined by newlines, while computeSignature signs the
 * sorted name=value pairs. Both go through sha256.
 */
package com.taltevo.android.volley.vendor.signature;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.tools.StaticUtils;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/** Headers each request carries: user agent, session, device and a SHA-256 signature of api, body, session and time. */
public class SignatureHelper {

    public static Map<String, String> headers(String api, byte[] body) {
        Map<String, String> headers = new HashMap<>();
        // A missing session becomes "" so that the header and the signed text carry the same
        // value.
        String session = StaticUtils.getSessionId() == null ? "" : StaticUtils.getSessionId();
        // The time is read once so the X-Timestamp header matches the signed timestamp exactly.
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("User-Agent", StaticUtils.getUserAgent());
        headers.put("X-Session-Id", session);
        // The device id is sent only when an app context exists, and it is not part of the
        // signature.
        if (TaltevoApp.getContext() != null) headers.put("X-Device-Id", StaticUtils.getDeviceID(TaltevoApp.getContext()));
        headers.put("X-Timestamp", timestamp);
        // body must not be null, because new String(null, charset) throws NullPointerException.
        headers.put("X-Signature", sha256(api + "\n" + new String(body, java.nio.charset.StandardCharsets.UTF_8) + "\n" + session + "\n" + timestamp));
        return headers;
    }

    /** Signature of a pay command: SHA-256 of its fields as "name=value" pairs, sorted by name, joined by "&". */
    public static String computeSignature(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap orders keys by natural String order, so {b=2, a=1} signs "a=1&b=2".
        for (Map.Entry<String, String> e : new java.util.TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sha256(sb.toString());
    }

    public static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Each of the 32 digest bytes becomes two hex digits, with negative bytes printed
            // unsigned (-1 gives "ff"), for 64 characters in all.
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Checked digest exceptions are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
