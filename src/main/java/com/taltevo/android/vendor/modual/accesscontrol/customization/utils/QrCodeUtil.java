/*
 * Produces the text for a door QR code. For ordinary doors this is the server's key unchanged. For
 * turnstiles it is the key's decoded bytes plus two big-endian second counts, re-encoded as
 * Base64.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import android.util.Base64;

/** The text of a door QR code made from the server's QR key. */
public class QrCodeUtil {

    /** The server's key is already the QR text. */
    public static String createZlQrCode(String qrKey) {
        return qrKey;
    }

    /** For turnstiles: the key's bytes followed by the server time and the validity end (seconds), Base64. */
    public static String createZlQrCodeForFlapDoor(String qrKey, Long currentTime, Long qrImageTimeout) {
        if (qrKey == null) return null;
        long now = currentTime == null ? System.currentTimeMillis() : currentTime;
        // Both values stay in milliseconds until the /1000 below. A null time falls back to the
        // phone's clock, and a null timeout counts as zero. For example, now = 1,000,000 ms with a
        // timeout of 60,000 ms appends 1000 and 1060.
        long end = now + (qrImageTimeout == null ? 0 : qrImageTimeout);
        byte[] key = Base64.decode(qrKey, Base64.DEFAULT);
        byte[] out = new byte[key.length + 8];
        System.arraycopy(key, 0, out, 0, key.length);
        System.arraycopy(DataUtil.intToByteArray((int) (now / 1000)), 0, out, key.length, 4);
        System.arraycopy(DataUtil.intToByteArray((int) (end / 1000)), 0, out, key.length + 4, 4);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
