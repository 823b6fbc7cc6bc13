/*
 * Turns punch times into short clock texts relative to a reference day and opens PunchActivity for
 * the punch clock tool route. Days are compared as calendar days in the device's default time
 * zone.
 */
package com.taltevo.android.oa.punch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.oa.punch.activity.PunchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Punch time texts, and the punch clock tool's route. */
public class PunchUtils {

    /** Route attendance/punchClockTool (byte type): the punch clock. */
    public static void actionpunchClockTool(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PunchActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** "HH:mm" of a rule time given as an offset from the day's start (punchDate), "次日" / "前日" when it falls on another day. */
    public static String getPreHHMMByMillisecond(Long dayStart, Long millis) {
        if (millis == null) return "";
        // A null dayStart counts as 0. Example: dayStart at local midnight and millis of 30 hours
        // give the next day at 06:00, so the result is "次日06:00".
        return getPreHHMMByTimestamp(dayStart == null ? 0 : dayStart, (dayStart == null ? 0 : dayStart) + millis);
    }

    /** "HH:mm" of target, "次日" / "前日" (or "M月d日 ") in front when it is not on reference's day. */
    public static String getPreHHMMByTimestamp(long reference, Long target) {
        if (target == null) return "";
        String hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(target));
        // Difference in local calendar days, not in 24-hour blocks: 23:50 to 00:10 the next
        // morning is already 1.
        long days = dayNumber(target) - dayNumber(reference);
        if (days == 0) return hhmm;
        if (days == 1) return "次日" + hhmm;
        if (days == -1) return "前日" + hhmm;
        // Two or more days apart, in either direction, the month and day are written in front.
        return new SimpleDateFormat("M月d日 ", Locale.CHINA).format(new Date(target)) + hhmm;
    }

    private static long dayNumber(long millis) {
        // Adds the zone's offset at that instant so that dividing counts local days. floorDiv
        // keeps times before the epoch on the right day. Example: at UTC+8, 16:30 UTC becomes
        // 00:30 local and falls on the next day number.
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), 86400000L);
    }
}
