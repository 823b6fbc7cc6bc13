/*
 * Static helpers that turn epoch milliseconds into the Chinese date texts shown on meeting
 * screens. Each call builds a new Locale.CHINA SimpleDateFormat in the default time zone, which
 * avoids sharing that non-thread-safe class.
 */
package com.taltevo.android.oa.meeting.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts of the meeting and reservation screens. */
public class DateHelper {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** "2019年3月5日 周二 09:00-10:30". */
    public static String getMyMeetingDate(long meetingDate, long beginTime, long endTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(meetingDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes WEEK.
        // For example, a Tuesday gives 3, which picks WEEK[2].
        return format("yyyy年M月d日", meetingDate) + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1] + " "
                + format("HH:mm", beginTime) + "-" + format("HH:mm", endTime);
    }

    /** "2019年3月" (the calendar title). */
    public static String getStrByDate(Date date) {
        return format("yyyy年M月", date.getTime());
    }

    /** Whether both times fall on the same calendar day. */
    public static boolean isSampleday(long time1, long time2) {
        // Compares yyyyMMdd strings, so 23:59 and 00:01 of the next day differ, while any two
        // times on the same date match.
        return format("yyyyMMdd", time1).equals(format("yyyyMMdd", time2));
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
