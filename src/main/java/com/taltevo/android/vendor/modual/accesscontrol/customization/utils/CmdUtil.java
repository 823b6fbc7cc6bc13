/*
 * Builds the byte messages sent to a door lock. Each message is the command number, a zero byte,
 * then a payload. Unencrypted commands carry their body as is. The others go through encrypted(),
 * which pads the data with random bytes to a multiple of 16 and AES-encrypts it with the caller's
 * key. Any null input or cipher failure yields null rather than an exception, so callers must
 * check the result.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import java.security.SecureRandom;

/**
 * Builds one unframed door message [cmd, 0, payload]. Payloads after the key exchange are
 * AES-encrypted with the session key after padding to 16 bytes. Null on bad input.
 */
public class CmdUtil {

    /**
     * One shared SecureRandom fills the padding, so identical short data encrypts differently on
     * each call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Command 1: FF EE BB CC + 4 time bytes, padded (no session). */
    public static byte[] activeCmd() {
        byte[] body = new byte[8];
        body[0] = (byte) 0xFF; body[1] = (byte) 0xEE; body[2] = (byte) 0xBB; body[3] = (byte) 0xCC;
        // Seconds since the epoch, as a big-endian int, fill bytes 4 to 7. The 8-byte body is then
        // padded to 16 bytes, giving an 18-byte message.
        System.arraycopy(DataUtil.intToByteArray((int) (System.currentTimeMillis() / 1000)), 0, body, 4, 4);
        return message(1, pad16(body));
    }

    /** Command 7: the phone's 32-byte RSA modulus. */
    public static byte[] newUserConnCmd(byte[] pub) {
        return pub == null ? null : message(7, pub);
    }

    public static byte[] setServerKeyCmd(byte[] data, byte[] key) { return encrypted(3, data, key); }

    public static byte[] updateDevName(byte[] data, byte[] key) { return encrypted(4, data, key); }

    public static byte[] updateTime(byte[] data, byte[] key) { return encrypted(5, data, key); }

    public static byte[] addUndoListCmd(byte[] data, byte[] key) { return encrypted(6, data, key); }

    public static byte[] openDoorCmd(byte[] secret, byte[] key) { return encrypted(8, secret, key); }

    public static byte[] wifiCmd(byte[] data, byte[] key) { return encrypted(11, data, key); }

    public static byte[] upgradeCmd(byte[] data, byte[] key) { return encrypted(13, data, key); }

    /** Command 14: asks the door for its clock. */
    public static byte[] currTimeCmd(byte[] key) { return encrypted(14, new byte[16], key); }

    /** 16-bit additive checksum of the message. */
    public static short getCheckSum(byte[] message) {
        // The cast keeps the low 16 bits of the sum. For example, bytes FF and 01 sum to 256 and
        // stay 0x0100, while a sum of 65536 wraps to 0.
        return (short) DataUtil.getSum(message);
    }

    private static byte[] encrypted(int cmd, byte[] data, byte[] key) {
        if (data == null || key == null) return null;
        try {
            return message(cmd, AESUtil.encrypt(pad16(data), key));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] message(int cmd, byte[] payload) {
        byte[] m = new byte[payload.length + 2];
        m[0] = (byte) cmd;
        System.arraycopy(payload, 0, m, 2, payload.length);
        return m;
    }

    /** Random bytes up to the next multiple of 16. */
    static byte[] pad16(byte[] data) {
        int rest = data.length % 16;
        // An array that is already a non-zero multiple of 16 is returned itself, not a copy.
        if (rest == 0 && data.length > 0) return data;
        // Example: 20 bytes give a rest of 4, so the output is 32 bytes, 12 of them random. An
        // empty array gives a rest of 0 and becomes 16 random bytes.
        byte[] out = new byte[data.length + 16 - rest];
        byte[] fill = new byte[16 - rest];
        RANDOM.nextBytes(fill);
        System.arraycopy(data, 0, out, 0, data.length);
        System.arraycopy(fill, 0, out, data.length, fill.length);
        return out;
    }
}
