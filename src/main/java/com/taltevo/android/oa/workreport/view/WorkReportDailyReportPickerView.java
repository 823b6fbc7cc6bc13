/*
 * The daily variant of the report picker: 30 entries that step back one calendar day at a time
 * from today, each labelled with its full date.
 */
package com.taltevo.android.oa.workreport.view;

import android.app.Activity;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;

import java.util.Calendar;

/** Picks one of the last 30 days. */
public class WorkReportDailyReportPickerView extends WorkReportReportPickerView {

    public WorkReportDailyReportPickerView(Activity activity) {
        super(activity, 30);
    }

    /**
     * Left empty because the base class has already moved the calendar to 00:00 today, which is
     * where a day begins.
     */
    @Override
    protected void toPeriodStart(Calendar c) {
    }

    @Override
    protected void step(Calendar c, int n) {
        c.add(Calendar.DAY_OF_MONTH, n);
    }

    @Override
    protected String label(long start) {
        return WorkReportDateUtil.factoryDayDate(start);
    }
}
