/*
 * Reuses the parent's start, tap-to-close and screenshot result; only the drawn bitmap differs.
 */
package com.taltevo.android.card;

import android.content.Context;
import android.graphics.Bitmap;

import com.taltevo.android.support.qrcode.Encoder;

/** A card's QR code full size in landscape; behaves like the barcode screen. */
public class SmartCardQrCodeLandscapeActivity extends SmartCardBarCodeLandscapeActivity {

    public static void actionActivityForResult(Context context, String cardModelJson, String code, int requestCode) {
        start(context, SmartCardQrCodeLandscapeActivity.class, cardModelJson, code, requestCode);
    }

    @Override
    protected Bitmap createCode(String code, int width, int height) {
        // The code is sized from the shorter side so the square fits; a 1080 px height gives 864
        // px.
        return code == null ? null : Encoder.createQRCodeBitmap(code, height * 8 / 10, 0, false, null, 0, false);
    }
}
