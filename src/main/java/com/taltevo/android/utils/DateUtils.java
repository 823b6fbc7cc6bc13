/*
 * Formats and parses timestamps with fixed patterns in the device's default time zone and
 * Locale.CHINA. The small int helpers and the boxed Long helper map special values to fixed
 * strings or empty results.
 */
package com.taltevo.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static String format(String pattern, Date date) {
        // A new SimpleDateFormat is made per call, since instances are not thread-safe and these
        // are static helpers.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** yyyy-MM-dd */
    public static String getYearMonthDay(long millis) {
        return format("yyyy-MM-dd", new Date(millis));
    }

    /** 0 morning, 1 afternoon. */
    public static String getHalfDay(int halfDay) {
        // Any value other than 0 gives the second text.
        return halfDay == 0 ? "上午" : "下午";
    }

    /** 0 -> "00", 1 -> "30". */
    public static String getHalfHour(int half) {
        // Any value other than 0 gives "30".
        return half == 0 ? "00" : "30";
    }

    /** The first millisecond of that day. */
    public static long getDayMinTimes(long millis) {
        // Uses the default time zone, so a timestamp at 14:35 becomes 00:00:00.000 of that local
        // day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static Date changLong2Date(long millis) {
        return new Date(millis);
    }

    /** yyyy-MM-dd HH:mm */
    public static String changeDate2String3(Date date) {
        return format("yyyy-MM-dd HH:mm", date);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String changeDate2StringDetail(Date date) {
        return format("yyyy-MM-dd HH:mm:ss", date);
    }

    /** yyyy年M月d日 */
    public static String changeDateStringCN(long millis) {
        return format("yyyy年M月d日", new Date(millis));
    }

    /** HH:mm */
    public static String getHourAndMinTime(long millis) {
        return format("HH:mm", new Date(millis));
    }

    /** yyyy-MM-dd HH:mm, or null for 0. */
    public static String getTime(long millis) {
        return millis == 0 ? null : format("yyyy-MM-dd HH:mm", new Date(millis));
    }

    /** MM-dd HH:mm */
    public static String getTimeWithOutYearAndMillis(long millis) {
        return format("MM-dd HH:mm", new Date(millis));
    }

    public static String getTimeWithOutYearAndMillis(Long millis) {
        // A null Long gives an empty string rather than throwing on unboxing.
        return millis == null ? "" : getTimeWithOutYearAndMillis(millis.longValue());
    }

    /** The first millisecond of the month named "yyyy年M月"; 0 when it does not parse. */
    public static long getYearMonthByStr(String yearMonth) {
        try {
            // Parses to the first millisecond of the month in the default time zone. A null
            // string's NullPointerException is caught and also gives 0.
            return new SimpleDateFormat("yyyy年M月", Locale.CHINA).parse(yearMonth).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }
}
