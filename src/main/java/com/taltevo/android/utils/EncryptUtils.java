/*
 * Thin wrapper that forwards digest requests to SignatureHelper's sha256.
 */
package com.taltevo.android.utils;

import com.taltevo.android.volley.vendor.signature.SignatureHelper;

public class EncryptUtils {

    /** Lower-case hex SHA-256 of the UTF-8 text. */
    public static String digestSHA256(String text) {
        return SignatureHelper.sha256(text);
    }
}
