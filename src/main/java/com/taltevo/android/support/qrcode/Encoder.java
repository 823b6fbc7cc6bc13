/*
 * Renders ZXing bit matrices into ARGB bitmaps. Both public methods pass content, format, size and
 * hints to draw, which encodes the content and paints set modules black over the chosen
 * background. They then add a caption or a centred logo to the result. Empty content, a
 * non-positive size or an encoding failure gives null.
 */
package com.taltevo.android.support.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/** Draws barcodes (CODE 128) and QR codes with ZXing; null when the content cannot be encoded. */
public class Encoder {

    /** A CODE 128 barcode filling width x height; showContent writes the content under the bars. */
    public static Bitmap createBarcode(String content, int width, int height, boolean showContent) {
        // The caption band is a sixth of the height, at least 12 px. Height 120 gives a 20 px
        // band, leaving 100 px of bars with 16 px text; height 30 gives a 12 px band and 18 px of
        // bars.
        int textSize = showContent ? Math.max(12, height / 6) : 0;
        // A height at or below the caption band makes draw return null, so the whole call returns
        // null.
        Bitmap bitmap = draw(content, BarcodeFormat.CODE_128, width, height - textSize, 0, Color.WHITE, null);
        if (bitmap == null || !showContent) return bitmap;
        Bitmap withText = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(withText);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centred horizontally, with its baseline a fifth of the band above the bottom edge.
        canvas.drawText(content, width / 2f, height - textSize * 0.2f, paint);
        return withText;
    }

    /**
     * A size x size QR code with a quiet zone of margin modules, on white or on a transparent
     * background; a logo (logoPercent of the side, 20 when 0) sits in the middle. A logo or
     * highCorrection uses error correction level H so the covered modules can be read back.
     */
    public static Bitmap createQRCodeBitmap(String content, int size, int margin, boolean transparentBackground,
                                            Bitmap logo, int logoPercent, boolean highCorrection) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null || highCorrection ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        Bitmap bitmap = draw(content, BarcodeFormat.QR_CODE, size, size, margin, transparentBackground ? Color.TRANSPARENT : Color.WHITE, hints);
        if (bitmap == null || logo == null) return bitmap;
        // Size 400 with logoPercent 0 gives a 20% side of 80 px and left 160, so the logo fills
        // the square from 160 to 240 on both axes. A negative percent also falls back to 20.
        int side = size * (logoPercent > 0 ? logoPercent : 20) / 100, left = (size - side) / 2;
        // The logo is scaled into that square on the bitmap draw returned, which
        // Bitmap.createBitmap makes mutable.
        new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + side, left + side), null);
        return bitmap;
    }

    private static Bitmap draw(String content, BarcodeFormat format, int width, int height, int margin, int background,
                               Map<EncodeHintType, Object> hints) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) return null;
        if (hints == null) hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The barcode passes 0 here, so its bars get no extra side margin.
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            // IllegalArgumentException covers content the format cannot hold, such as characters
            // CODE 128 cannot encode.
            return null;
        }
    }
}
