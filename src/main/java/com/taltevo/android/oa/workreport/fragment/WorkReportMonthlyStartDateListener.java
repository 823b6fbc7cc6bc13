package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.oa.workreport.view.WorkReportMonthlyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;

/**
 * Start-date handler for monthly reports. It builds a month-labelled WorkReportDate from the
 * picker's range and stores it as the start date. parseFilterValues later uses its getTime as the
 * lower bound.
 */
class WorkReportMonthlyStartDateListener implements WorkReportMonthlyReportPickerView.OnPositiveClickListener {
    final WorkReportFilterClickListener clickListener;
    final WorkReportMonthlyReportPickerView pickerView;

    WorkReportMonthlyStartDateListener(WorkReportFilterClickListener clickListener, WorkReportMonthlyReportPickerView pickerView) {
        this.clickListener = clickListener;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(String startDate, String endDate, String dateFormatAll) {
        long timeMillis = this.pickerView.getTimeMillis();
        long lastTimeMillis = this.pickerView.getLastTimeMillis();
        String factoryMonthDate = WorkReportDateUtil.factoryMonthDate(timeMillis);
        WorkReportReportDateFilter.WorkReportDate workReportDate = new WorkReportReportDateFilter.WorkReportDate(factoryMonthDate, timeMillis, lastTimeMillis);

        // Only the start date is set here. The end date comes from the separate end-date handlers.
        this.clickListener.reciverListFragment.mWorkReportReportDateFilter.setStartDate(workReportDate);

    }
}
