/*
 * Formats a millisecond timestamp as a two-digit hour or minute in the device's default time zone.
 * Each call builds its own SimpleDateFormat, so threads share no formatter.
 */
package com.taltevo.android.oa.punch.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PunchDateUtils {

    /** "HH" */
    public static String getHourStrByTime(long millis) {
        return new SimpleDateFormat("HH", Locale.CHINA).format(new Date(millis));
    }

    /** "mm" */
    public static String getMinuteStrByTime(long millis) {
        return new SimpleDateFormat("mm", Locale.CHINA).format(new Date(millis));
    }
}
