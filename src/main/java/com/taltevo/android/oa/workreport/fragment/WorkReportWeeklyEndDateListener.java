package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.oa.workreport.view.WorkReportWeeklyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;

/**
 * End-date handler for weekly reports. The date carries the week's first and last millis.
 * parseFilterValues takes getLastTime as the upper bound, so the entire chosen week falls inside
 * the filter.
 */
class WorkReportWeeklyEndDateListener implements WorkReportWeeklyReportPickerView.OnPositiveClickListener {
    final WorkReportEndDateClickListener endDateClickListener;
    final WorkReportWeeklyReportPickerView pickerView;

    WorkReportWeeklyEndDateListener(WorkReportEndDateClickListener endDateClickListener, WorkReportWeeklyReportPickerView pickerView) {
        this.endDateClickListener = endDateClickListener;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(String startDate, String endDate, String dateFormatAll) {
        long timeMillis = this.pickerView.getTimeMillis();
        long lastTimeMillis = this.pickerView.getLastTimeMillis();
        String factoryWeekDate = WorkReportDateUtil.factoryWeekDate(timeMillis);
        WorkReportReportDateFilter.WorkReportDate workReportDate = new WorkReportReportDateFilter.WorkReportDate(factoryWeekDate, timeMillis, lastTimeMillis);

        // Sets only the end date of the date filter.
        this.endDateClickListener.clickListener.reciverListFragment.mWorkReportReportDateFilter.setEndDate(workReportDate);
    }
}
