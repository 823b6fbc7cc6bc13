/*
 * Tells whether a ZXing decode result is a QR code; null counts as not one.
 */
package com.taltevo.android.support.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CodeUtils {

    public static boolean isQrCode(Result result) {
        return result != null && result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
    }
}
