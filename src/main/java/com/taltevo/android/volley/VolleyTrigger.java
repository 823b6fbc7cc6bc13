/*
 * Holds one process-wide switch that callers set and read.
 */
package com.taltevo.android.volley;

/** Switches of the REST layer's logging. */
public class VolleyTrigger {
    /**
     * Static, so there is one value for the whole process; false until set.
     */
    private static boolean checkoutLogToSDCard;

    public static void setCheckoutLogToSDCard(boolean b) {
        checkoutLogToSDCard = b;
    }

    public static boolean isCheckoutLogToSDCard() {
        return checkoutLogToSDCard;
    }
}
