/*
 * The monthly variant: 12 entries, each the 1st of a calendar month at 00:00, stepping back one
 * month at a time and labelled by year and month.
 */
package com.taltevo.android.oa.workreport.view;

import android.app.Activity;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;

import java.util.Calendar;

/** Picks one of the last 12 months. */
public class WorkReportMonthlyReportPickerView extends WorkReportReportPickerView {

    public WorkReportMonthlyReportPickerView(Activity activity) {
        super(activity, 12);
    }

    @Override
    protected void toPeriodStart(Calendar c) {
        // The base class has already zeroed the time fields, so this gives the 1st of the current
        // month at 00:00.
        c.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    protected void step(Calendar c, int n) {
        // Calendar.MONTH rolls the year over, so one step back from January gives December of the
        // year before.
        c.add(Calendar.MONTH, n);
    }

    @Override
    protected String label(long start) {
        return WorkReportDateUtil.factoryMonthDate(start);
    }
}
