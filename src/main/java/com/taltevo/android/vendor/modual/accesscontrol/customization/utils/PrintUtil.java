/*
 * Logs a byte array at info level as its length and upper-case hex, such as "2: 0AFF", or logs the
 * text "null" for a null array.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.utils;

import com.taltevo.android.developer.ELog;

/** Hex log of a byte array (null is allowed). */
public class PrintUtil {

    public static void printArray(String tag, byte[] data) {
        ELog.i(tag, data == null ? "null" : data.length + ": " + DataUtil.byteArrayToString(data));
    }
}
