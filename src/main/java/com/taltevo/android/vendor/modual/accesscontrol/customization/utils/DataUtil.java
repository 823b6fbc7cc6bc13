/*
 * Converts between numbers and big-endian byte arrays, turns bytes into upper-case hex, finds the
 * firmware version in an advertisement record, and merges scan lists without duplicates. All
 * methods are static and share no state.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import java.util.List;

/** Byte helpers of the door protocol: big-endian numbers, hex text, the advertised version. */
public class DataUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex, no separators; null for null. */
    public static String byteArrayToString(byte[] data) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder(data.length * 2);
        // Masking after the shift drops the sign bits of negative bytes. Byte 0xAF yields HEX[0xA]
        // and HEX[0xF], so {0x0A, (byte) 0xAF} becomes "0AAF".
        for (byte b : data) sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        return sb.toString();
    }

    /** The whole array reversed, then hex (a 128-bit UUID sent little-endian reads in its usual order). */
    public static String reverseByteArrayToString(byte[] data) {
        if (data == null) return null;
        byte[] r = new byte[data.length];
        for (int i = 0; i < data.length; i++) r[i] = data[data.length - 1 - i];
        return byteArrayToString(r);
    }

    /**
     * The door's firmware version from its advertisement: manufacturer data (AD type 0xFF),
     * 2 bytes of company id, then 4 version bytes. Null when absent.
     */
    public static byte[] parseVersion(byte[] record) {
        int i = 0;
        while (record != null && i + 1 < record.length) {
            int len = record[i] & 0xFF;
            if (len == 0) break;
            // Each structure is a length byte, a type byte, then len - 1 data bytes. For the
            // record 07 FF c0 c1 v0 v1 v2 v3 at i = 0, len is 7 and the type is FF, so bytes 4 to
            // 7 are returned. Any other structure is skipped by len + 1. A zero length ends the
            // scan, and i + 8 <= length guards against a truncated record.
            if ((record[i + 1] & 0xFF) == 0xFF && len >= 7 && i + 8 <= record.length) {
                byte[] v = new byte[4];
                System.arraycopy(record, i + 4, v, 0, 4);
                return v;
            }
            i += len + 1;
        }
        return null;
    }

    public static byte[] intToByteArray(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public static byte[] shortToByteArray(short v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    public static short byteToShort(byte[] two) {
        // Reads two bytes big-endian, so {0x12, 0x34} gives 0x1234. Values from 0x8000 up come out
        // negative as a short.
        return (short) (((two[0] & 0xFF) << 8) | (two[1] & 0xFF));
    }

    /** First 4 bytes, big-endian. */
    public static int byteArrayToInt(byte[] b) {
        // Bytes after the fourth are ignored; fewer than four bytes throws
        // ArrayIndexOutOfBoundsException.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /** Sum of the unsigned bytes. */
    public static int getSum(byte[] data) {
        int sum = 0;
        for (byte b : data) sum += b & 0xFF;
        return sum;
    }

    /** Appends to the queue each scanned item it does not hold yet. */
    public static <T> void mergeList(List<T> queue, List<T> scanned) {
        for (T t : scanned) {
            // contains() uses equals, so a LockDevice seen again with its MAC in another case is
            // not added twice. The cost is queue size times scan size.
            if (!queue.contains(t)) queue.add(t);
        }
    }
}
