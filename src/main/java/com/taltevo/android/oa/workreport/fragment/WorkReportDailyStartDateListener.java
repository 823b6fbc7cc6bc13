package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.oa.workreport.view.WorkReportDailyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;

/**
 * Start-date handler for daily reports, also used for any non-month, non-week type. The label
 * comes from factoryDayDate. The stored WorkReportDate supplies getTime as the request's start
 * bound.
 */
class WorkReportDailyStartDateListener implements WorkReportDailyReportPickerView.OnPositiveClickListener {
    final WorkReportFilterClickListener clickListener;
    final WorkReportDailyReportPickerView pickerView;

    WorkReportDailyStartDateListener(WorkReportFilterClickListener clickListener, WorkReportDailyReportPickerView pickerView) {
        this.clickListener = clickListener;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(String startDate, String endDate, String dateFormatAll) {
        long timeMillis = this.pickerView.getTimeMillis();
        long lastTimeMillis = this.pickerView.getLastTimeMillis();
        String factoryDayDate = WorkReportDateUtil.factoryDayDate(timeMillis);
        WorkReportReportDateFilter.WorkReportDate workReportDate = new WorkReportReportDateFilter.WorkReportDate(factoryDayDate, timeMillis, lastTimeMillis);

        // Sets only the start date. The end date is chosen through WorkReportEndDateClickListener.
        this.clickListener.reciverListFragment.mWorkReportReportDateFilter.setStartDate(workReportDate);    }
}
