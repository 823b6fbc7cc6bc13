package com.taltevo.android.oa.workreport.fragment;

import com.taltevo.android.oa.workreport.utils.WorkReportDateUtil;
import com.taltevo.android.oa.workreport.view.WorkReportDailyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;

/**
 * End-date handler for daily reports and any other non-month, non-week type. It stores the day's
 * range. parseFilterValues uses its getLastTime, so reports from the whole chosen day are
 * included.
 */
class WorkReportDailyEndDateListener implements WorkReportDailyReportPickerView.OnPositiveClickListener {
    final WorkReportEndDateClickListener endDateClickListener;
    final WorkReportDailyReportPickerView pickerView;

    WorkReportDailyEndDateListener(WorkReportEndDateClickListener endDateClickListener, WorkReportDailyReportPickerView pickerView) {
        this.endDateClickListener = endDateClickListener;
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(String startDate, String endDate, String dateFormatAll) {
        long timeMillis = this.pickerView.getTimeMillis();
        long lastTimeMillis = this.pickerView.getLastTimeMillis();
        String factoryDayDate = WorkReportDateUtil.factoryDayDate(timeMillis);
        WorkReportReportDateFilter.WorkReportDate workReportDate = new WorkReportReportDateFilter.WorkReportDate(factoryDayDate, timeMillis, lastTimeMillis);

        // Sets only the end date of the date filter.
        this.endDateClickListener.clickListener.reciverListFragment.mWorkReportReportDateFilter.setEndDate(workReportDate);
    }
}
