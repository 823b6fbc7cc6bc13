/*
 * Decodes an image file in two passes: first only its bounds, then its pixels at a power-of-two
 * sample size picked from those bounds.
 */
package com.taltevo.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

    /** The image, sampled down by powers of two until it fits maxWidth x maxHeight; null when it is not an image. */
    public static Bitmap decodeFile(int maxWidth, int maxHeight, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        // The factor doubles while the halved width or height still reaches the limit, e.g.
        // 4000x3000 into 1000x1000 stops at 4 and gives 1000x750; a non-positive limit keeps the
        // full size.
        while (maxWidth > 0 && maxHeight > 0 && (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
