/*
 * Formats epoch millis into period labels using the Chinese locale and the device's default time
 * zone.
 */
package com.taltevo.android.oa.workreport.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Labels of report periods. */
public class WorkReportDateUtil {
    private static final long DAY = 24L * 3600 * 1000;

    /** "2019年3月". */
    public static String factoryMonthDate(long time) {
        return format("yyyy年M月", time);
    }

    /** "3月4日-3月10日": the week starting at time. */
    public static String factoryWeekDate(long time) {
        // The end day is six whole days after the start, so a Monday start gives a label that runs
        // through Sunday.
        return format("M月d日", time) + "-" + format("M月d日", time + 6 * DAY);
    }

    /** "2019年3月5日". */
    public static String factoryDayDate(long time) {
        return format("yyyy年M月d日", time);
    }

    private static String format(String pattern, long time) {
        // A new formatter is built on every call because SimpleDateFormat keeps mutable state
        // between uses.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
