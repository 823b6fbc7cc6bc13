package com.taltevo.android.oa.meeting.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /** Whether both times fall on the same calendar day. */
    public static boolean isSampleday(long time1, long time2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** "yyyy年M月" of the date, the title of a date strip. */
    public static String getStrByDate(Date date) {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(date);
    }
}
