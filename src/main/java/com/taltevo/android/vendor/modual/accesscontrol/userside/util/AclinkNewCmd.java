/*
 * Builds outgoing frames for the new door controller and turns incoming indications back into a
 * command, a result and data. Every builder puts its payload behind a two-byte header in
 * message(), which hands framing to AclinkCmd.writeData. Incoming frames are joined by
 * AclinkCmd.parseMsg, and each whole message is then read by readCmd into
 * AclinkController.ReadCallback.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.util;

import android.util.Base64;

import com.taltevo.android.developer.ELog;
import com.taltevo.android.vendor.modual.accesscontrol.customization.utils.DataUtil;

/**
 * Commands of the new-generation door controller (service 0000ACAC, write AC01, indications AC02).
 * The format is this app's own choice, taken from what AclinkController sends and expects:
 * <ul>
 * <li>a message is {@code [cmd, 0, payload...]}, framed both ways like the old controller's
 * (AclinkCmd.writeData / parseMsg: {@code FF}+message up to 18 bytes, else numbered 20-byte frames);</li>
 * <li>commands are the write tags AclinkController gives them: 1 activate (payload: the 6 MAC bytes
 * and the time in seconds), 2 open door (the time in seconds), 8 set name and 12 set Wi-Fi (the
 * server's encrypted blob, Base64-decoded, passed through untouched);</li>
 * <li>the door answers each with {@code [cmd, 0, result hi, result lo, data...]}. The open-door result is
 * 0 when the door opened (the app's open-door callbacks read 0 as success, as on the old controller);
 * the other commands answer an AclinkNewError code, AC_OK (1) on success.</li>
 * </ul>
 */
public class AclinkNewCmd {
    private static final String TAG = AclinkNewCmd.class.getSimpleName();
    public static final byte CMD_ACTIVE = 1;
    public static final byte CMD_OPEN_DOOR = 2;
    public static final byte CMD_SET_NAME = 8;
    public static final byte CMD_SET_WIFI = 12;

    /**
     * Receives one whole joined message; parseMsg adapts it to AclinkCmd's callback through a
     * method reference.
     */
    interface ReceiveCallback {
        void onReceive(byte[] message);
    }

    public static byte[][] cmd_Active(String mac) {
        // The payload is 10 bytes: MAC bytes at 0 to 5, then the 4-byte time from now() at 6 to 9.
        byte[] payload = new byte[10];
        String[] parts = mac == null ? new String[0] : mac.split(":");
        // Each colon-separated part is parsed as hex, so "A1:B2:..." gives bytes 0xA1 and 0xB2. A
        // null MAC, or fewer than six parts, leaves the missing bytes 0. A part that isn't hex
        // throws NumberFormatException.
        for (int i = 0; i < 6 && i < parts.length; i++) payload[i] = (byte) Integer.parseInt(parts[i], 16);
        System.arraycopy(now(), 0, payload, 6, 4);
        return message(CMD_ACTIVE, payload);
    }

    public static byte[][] cmd_opendoor() {
        return message(CMD_OPEN_DOOR, now());
    }

    public static byte[][] cmd_SetName(String encrypted) {
        return message(CMD_SET_NAME, decode(encrypted));
    }

    public static byte[][] cmd_SetWifiAndPwd(String encrypted) {
        return message(CMD_SET_WIFI, decode(encrypted));
    }

    /** Joins indication frames; a whole message goes to the callback. */
    public static boolean parseMsg(byte[] frame, ReceiveCallback callback) {
        return AclinkCmd.parseMsg(frame, callback::onReceive);
    }

    /** A reply: its command, its result code and the rest of its data (Base64, or null). */
    public static void readCmd(byte[] message, AclinkController.ReadCallback callback) {
        // Fewer than four bytes can't hold the command, the padding byte and two result bytes, so
        // the message is logged and dropped without calling back.
        if (message == null || message.length < 4) {
            ELog.e(TAG, "readCmd..short message");
            return;
        }
        // Masking with 0xFF reads the byte as unsigned, so 0x8C gives 140, not -116.
        int cmd = message[0] & 0xFF;
        // Bytes 2 and 3 form a big-endian result: 0x00,0x01 gives 1 and 0x01,0x00 gives 256. Byte
        // 1 is skipped.
        int result = ((message[2] & 0xFF) << 8) | (message[3] & 0xFF);
        // Bytes after the four-byte header go out as Base64 without line breaks; a message of
        // exactly four bytes passes null.
        String des = message.length > 4 ? Base64.encodeToString(message, 4, message.length - 4, Base64.NO_WRAP) : null;
        if (callback != null) callback.readCallback(cmd, result, des);
    }

    private static byte[] now() {
        // Unix time in whole seconds, cast to int and turned into four bytes by
        // DataUtil.intToByteArray, in that helper's byte order.
        return DataUtil.intToByteArray((int) (System.currentTimeMillis() / 1000));
    }

    private static byte[] decode(String base64) {
        return base64 == null ? null : Base64.decode(base64, Base64.DEFAULT);
    }

    private static byte[][] message(byte cmd, byte[] payload) {
        // Null here comes only from decode() given a null string. The set-name and set-Wi-Fi
        // builders then return null instead of frames, so callers must check before writing.
        if (payload == null) return null;
        // Byte 1 keeps the array's default 0, which gives the [cmd, 0, payload...] layout.
        byte[] m = new byte[payload.length + 2];
        m[0] = cmd;
        System.arraycopy(payload, 0, m, 2, payload.length);
        return AclinkCmd.writeData(m);
    }
}
