/*
 * The weekly variant: 12 entries, each starting at 00:00 on a Monday, seven days apart, and
 * labelled with a day range.
 */
package com.taltevo.android.oa.workreport.view;

import android.app.Activity;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;

import java.util.Calendar;

/** Picks one of the last 12 weeks (Monday to Sunday). */
public class WorkReportWeeklyReportPickerView extends WorkReportReportPickerView {

    public WorkReportWeeklyReportPickerView(Activity activity) {
        super(activity, 12);
    }

    @Override
    protected void toPeriodStart(Calendar c) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Adding 5 and taking the result mod 7
        // counts days since Monday: Monday gives 0, Saturday 5 and Sunday 6. So a Sunday counts as
        // part of the week that began six days earlier.
        int sinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -sinceMonday);
    }

    @Override
    protected void step(Calendar c, int n) {
        c.add(Calendar.DAY_OF_MONTH, 7 * n);
    }

    @Override
    protected String label(long start) {
        return WorkReportDateUtil.factoryWeekDate(start);
    }
}
