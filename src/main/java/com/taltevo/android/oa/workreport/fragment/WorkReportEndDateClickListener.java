package com.taltevo.android.oa.workreport.fragment;

import android.view.View;

import com.taltevo.android.oa.workreport.view.WorkReportDailyReportPickerView;
import com.taltevo.android.oa.workreport.view.WorkReportMonthlyReportPickerView;
import com.taltevo.android.oa.workreport.view.WorkReportWeeklyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;
import com.taltevo.android.oa.workreport.view.filter.WorkReportTypeFilter;
import com.taltevo.rest.workReport.WorkReportType;

/**
 * Opens the end-date picker that matches the selected report type: month, week, or day for
 * anything else. The picker is anchored below the filter bar. Nothing opens until a type is
 * selected, because the date range only has meaning within a report type's period.
 */
class WorkReportEndDateClickListener implements WorkReportReportDateFilter.OnWorkReportEndDateClickListener {
    final WorkReportFilterClickListener clickListener;

    WorkReportEndDateClickListener(WorkReportFilterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        WorkReportTypeFilter.WorkReportType workReportType = this.clickListener.reciverListFragment.parseWorkReportType(this.clickListener.reciverListFragment.mWorkReportTypeFilter.getValues());
        // Without a selected type the tap does nothing, since parseWorkReportType returns null.
        if (workReportType != null) {
            WorkReportType type = WorkReportType.fromCode(workReportType.getType());
            // Month and week get their own pickers. Every other type falls to the daily picker, so
            // new type codes still get a usable picker.
            switch (type) {
                case MONTH:
                    final WorkReportMonthlyReportPickerView monthlyReportPickerView = new WorkReportMonthlyReportPickerView(this.clickListener.reciverListFragment.mActivity);
                    monthlyReportPickerView.setOnPositiveClickListener(new WorkReportMonthlyEndDateListener(this, monthlyReportPickerView));
                    monthlyReportPickerView.show(this.clickListener.reciverListFragment.mRlWorkReportReciverListFilter);
                    break;
                case WEEK:
                    final WorkReportWeeklyReportPickerView weeklyReportPickerView = new WorkReportWeeklyReportPickerView(this.clickListener.reciverListFragment.mActivity);
                    weeklyReportPickerView.setOnPositiveClickListener(new WorkReportWeeklyEndDateListener(this, weeklyReportPickerView));
                    weeklyReportPickerView.show(this.clickListener.reciverListFragment.mRlWorkReportReciverListFilter);
                    break;
                default:
                    final WorkReportDailyReportPickerView dailyReportPickerView = new WorkReportDailyReportPickerView(this.clickListener.reciverListFragment.mActivity);
                    dailyReportPickerView.setOnPositiveClickListener(new WorkReportDailyEndDateListener(this, dailyReportPickerView));
                    dailyReportPickerView.show(this.clickListener.reciverListFragment.mRlWorkReportReciverListFilter);
                    break;
            }
        }
    }
}
