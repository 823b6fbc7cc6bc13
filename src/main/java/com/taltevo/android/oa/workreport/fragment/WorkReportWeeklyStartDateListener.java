/*
 * Handles the confirm tap of the weekly picker by turning the selected week into a WorkReportDate
 * and storing it as the start side of the report-date filter, which the click listener's fragment
 * holds. The three strings the picker passes are ignored; the millis are read straight from the
 * picker instead.
 */
package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.oa.workreport.view.WorkReportWeeklyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;

/**
 * Start-date handler for weekly reports. The label comes from factoryWeekDate, and the picker's
 * first and last millis bound the week. parseFilterValues reads getTime from it as the lower bound
 * of the request.
 */
class WorkReportWeeklyStartDateListener implements WorkReportWeeklyReportPickerView.OnPositiveClickListener {
    final WorkReportFilterClickListener clickListener;
    final WorkReportWeeklyReportPickerView pickerView;

    WorkReportWeeklyStartDateListener(WorkReportFilterClickListener clickListener, WorkReportWeeklyReportPickerView pickerView) {
        this.clickListener = clickListener;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(String startDate, String endDate, String dateFormatAll) {
        // The start of the week now selected on the wheel, a Monday at 00:00 local time.
        long timeMillis = this.pickerView.getTimeMillis();
        // The week's last millisecond: the following Monday at 00:00 minus 1 ms.
        long lastTimeMillis = this.pickerView.getLastTimeMillis();
        String factoryWeekDate = WorkReportDateUtil.factoryWeekDate(timeMillis);
        WorkReportReportDateFilter.WorkReportDate workReportDate = new WorkReportReportDateFilter.WorkReportDate(factoryWeekDate, timeMillis, lastTimeMillis);

        // Sets only the start date of the date filter, not the end date.
        this.clickListener.reciverListFragment.mWorkReportReportDateFilter.setStartDate(workReportDate);
    }
}
