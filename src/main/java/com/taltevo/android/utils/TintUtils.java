/*
 * Recolours drawables and view backgrounds with a single colour.
 */
package com.taltevo.android.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

public class TintUtils {

    /** Tints the drawable itself and returns it. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) return null;
        // SRC_IN keeps the drawable's alpha shape and replaces its colours; the passed object
        // changes in place and is returned for chaining.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static void tintViewBackground(View view, int color) {
        if (view == null) return;
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
