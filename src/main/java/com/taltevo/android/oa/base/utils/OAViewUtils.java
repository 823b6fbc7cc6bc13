/*
 * Sets a view's margins, in pixels, when its layout params support margins, then requests a new
 * layout. Any other view is left unchanged.
 */
package com.taltevo.android.oa.base.utils;

import android.view.View;
import android.view.ViewGroup;

public class OAViewUtils {

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
