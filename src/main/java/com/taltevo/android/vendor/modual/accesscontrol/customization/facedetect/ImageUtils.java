/*
 * A stateless helper that rotates bitmaps with a matrix.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.facedetect;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap helpers for the face screen. */
public class ImageUtils {

    /** A new bitmap turned by the angle. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the result, and the output takes the rotated bounds: 640x480 at 90
        // degrees gives 480x640.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
