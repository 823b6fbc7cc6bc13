package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.oa.workreport.view.WorkReportMonthlyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;

/**
 * End-date handler for monthly reports. The stored WorkReportDate keeps both the start and last
 * millis of the month. parseFilterValues reads getLastTime from it, so the whole chosen month is
 * included.
 */
class WorkReportMonthlyEndDateListener implements WorkReportMonthlyReportPickerView.OnPositiveClickListener {
    final WorkReportEndDateClickListener endDateClickListener;
    final WorkReportMonthlyReportPickerView pickerView;

    WorkReportMonthlyEndDateListener(WorkReportEndDateClickListener endDateClickListener, WorkReportMonthlyReportPickerView pickerView) {
        this.endDateClickListener = endDateClickListener;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(String startDate, String endDate, String dateFormatAll) {
        long timeMillis = this.pickerView.getTimeMillis();
        long lastTimeMillis = this.pickerView.getLastTimeMillis();
        String factoryMonthDate = WorkReportDateUtil.factoryMonthDate(timeMillis);
        WorkReportReportDateFilter.WorkReportDate workReportDate = new WorkReportReportDateFilter.WorkReportDate(factoryMonthDate, timeMillis, lastTimeMillis);

        // Sets only the end date of the date filter.
        this.endDateClickListener.clickListener.reciverListFragment.mWorkReportReportDateFilter.setEndDate(workReportDate);

    }
}
