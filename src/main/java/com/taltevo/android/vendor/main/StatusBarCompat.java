/*
 * Sets a screen's status bar colour directly on its window.
 */
package com.taltevo.android.vendor.main;

import android.app.Activity;
import android.view.WindowManager;

/** Colours the system status bar of a screen. */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        // setStatusBarColor takes effect only while the window draws the system bar backgrounds,
        // so this flag is set first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
