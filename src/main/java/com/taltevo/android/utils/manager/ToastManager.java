/*
 * Shows toasts. Every overload ends in toast(context, text, duration), which drops null input and
 * builds the toast on the application context. show, showToastShort and the two-argument toast all
 * give the same short toast.
 */
package com.taltevo.android.utils.manager;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Like the other resource overloads, this needs a non-null context, since getString runs
     * before toast's null check.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showToastShort(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int resId) {
        showToastShort(context, context.getString(resId));
    }

    public static void showToastLong(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, int resId) {
        showToastLong(context, context.getString(resId));
    }

    public static void toast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void toast(Context context, String text, int duration) {
        if (context == null || text == null) return;
        // The application context keeps the toast from holding an Activity that may finish while
        // the toast is showing.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
