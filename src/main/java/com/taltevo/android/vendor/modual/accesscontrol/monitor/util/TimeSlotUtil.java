/*
 * Returns a new TimeSlotSectionList on every call, so callers never share one instance.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.util;

import android.app.Activity;

import com.taltevo.android.contacts.widget.module.TimeSlotSectionList;

/** The period section of the period filter. */
public class TimeSlotUtil {
    public static TimeSlotSectionList createSectionListRank(Activity activity) {
        return new TimeSlotSectionList();
    }
}
