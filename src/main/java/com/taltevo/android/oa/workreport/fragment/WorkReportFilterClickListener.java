package com.taltevo.android.oa.workreport.fragment;

import android.content.ContentValues;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.view.WorkReportDailyReportPickerView;
import com.taltevo.android.oa.workreport.view.WorkReportMonthlyReportPickerView;
import com.taltevo.android.oa.workreport.view.WorkReportWeeklyReportPickerView;
import com.taltevo.android.oa.workreport.view.filter.FilterPopupWindow;
import com.taltevo.android.oa.workreport.view.filter.WorkReportContactsChooseFilter;
import com.taltevo.android.oa.workreport.view.filter.WorkReportReportDateFilter;
import com.taltevo.android.oa.workreport.view.filter.WorkReportTypeFilter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.workReport.WorkReportType;

/**
 * Filter bar click handler. On the first click it builds the popup with its type, date and contact
 * filters, and reuses it afterwards. The unread toggle is hidden while the popup is open and shown
 * again on dismiss.
 */
class WorkReportFilterClickListener extends MildClickListener {
    final WorkReportReciverListFragment reciverListFragment;

    WorkReportFilterClickListener(WorkReportReciverListFragment workReportReciverListFragment) {
        this.reciverListFragment = workReportReciverListFragment;
    }

    @Override
    public void onMildClick(View v) {
        if (this.reciverListFragment.mFilterPopupWindow == null) {
            this.reciverListFragment.mFilterPopupWindow = new FilterPopupWindow(this.reciverListFragment.mActivity);
            // The type list is fetched only once, when the popup is built. The retry button
            // repeats the fetch after an error.
            this.reciverListFragment.mFilterPopupWindow.setResetDismiss(false);
            this.reciverListFragment.listActiveWorkReports();
            this.reciverListFragment.mFilterPopupWindow.setOnRetryButtonClickListener(v1 -> this.reciverListFragment.listActiveWorkReports());
            // Reset clears only the date filter here.
            this.reciverListFragment.mFilterPopupWindow.setOnResetButtonClickListener(() -> this.reciverListFragment.mWorkReportReportDateFilter.reset());
            this.reciverListFragment.mFilterPopupWindow.setOnDismissListener(() -> this.reciverListFragment.mTvWorkReportReciverListUnRead.setVisibility(View.VISIBLE));
            this.reciverListFragment.mFilterPopupWindow.setOnConfirmButtonClickListener(() -> {
                ContentValues values = this.reciverListFragment.mFilterPopupWindow.getValues();
                // An empty selection shows the filter icon as inactive. Any value shows it as
                // active. The values are then applied and the list reloads from the first page.
                if (values.size() <= 0) {
                    this.reciverListFragment.mIvWorkReportReciverListFilter.setSelected(false);
                    this.reciverListFragment.mTvWorkReportReciverListFilter.setTextColor(this.reciverListFragment.getResources().getColor(R.color.sdk_color_gray_light));
                } else {
                    this.reciverListFragment.mIvWorkReportReciverListFilter.setSelected(true);
                    this.reciverListFragment.mTvWorkReportReciverListFilter.setTextColor(this.reciverListFragment.getResources().getColor(R.color.sdk_color_theme));
                }
                this.reciverListFragment.parseFilterValues(values);
                this.reciverListFragment.reload();
            });
            this.reciverListFragment.mWorkReportTypeFilter = new WorkReportTypeFilter(this.reciverListFragment.mActivity);
            this.reciverListFragment.mFilterPopupWindow.addFilterView(this.reciverListFragment.mWorkReportTypeFilter);
            // Changing the type clears the date range, because dates picked for one period kind do
            // not fit another. The date filter is enabled only for the chosen type's value.
            this.reciverListFragment.mWorkReportTypeFilter.setOnTagSelecteChangeListener((posIndex, posName, value, index) -> {
                this.reciverListFragment.mWorkReportReportDateFilter.reset();
                this.reciverListFragment.mWorkReportReportDateFilter.setFilterEnable(value);
            });
            this.reciverListFragment.mWorkReportReportDateFilter = new WorkReportReportDateFilter(this.reciverListFragment.mActivity);
            // Opens the start-date picker that matches the selected type, the same way
            // WorkReportEndDateClickListener does for the end date. Nothing opens until a type is
            // selected.
            this.reciverListFragment.mWorkReportReportDateFilter.setOnWorkReportStartDateClickListener(v1 -> {
                WorkReportTypeFilter.WorkReportType workReportType = this.reciverListFragment.parseWorkReportType(this.reciverListFragment.mWorkReportTypeFilter.getValues());
                if (workReportType != null) {
                    WorkReportType type = WorkReportType.fromCode(workReportType.getType());
                    switch (type) {
                        case MONTH:
                            final WorkReportMonthlyReportPickerView monthlyReportPickerView = new WorkReportMonthlyReportPickerView(this.reciverListFragment.mActivity);
                            monthlyReportPickerView.setOnPositiveClickListener(new WorkReportMonthlyStartDateListener(this, monthlyReportPickerView));
                            monthlyReportPickerView.show(this.reciverListFragment.mRlWorkReportReciverListFilter);
                            break;
                        case WEEK:
                            final WorkReportWeeklyReportPickerView weeklyReportPickerView = new WorkReportWeeklyReportPickerView(this.reciverListFragment.mActivity);
                            weeklyReportPickerView.setOnPositiveClickListener(new WorkReportWeeklyStartDateListener(this, weeklyReportPickerView));
                            weeklyReportPickerView.show(this.reciverListFragment.mRlWorkReportReciverListFilter);
                            break;
                        default:
                            final WorkReportDailyReportPickerView dailyReportPickerView = new WorkReportDailyReportPickerView(this.reciverListFragment.mActivity);
                            dailyReportPickerView.setOnPositiveClickListener(new WorkReportDailyStartDateListener(this, dailyReportPickerView));
                            dailyReportPickerView.show(this.reciverListFragment.mRlWorkReportReciverListFilter);
                            break;
                    }
                }
            });
            this.reciverListFragment.mWorkReportReportDateFilter.setOnWorkReportEndDateClickListener(new WorkReportEndDateClickListener(this));
            this.reciverListFragment.mFilterPopupWindow.addFilterView(this.reciverListFragment.mWorkReportReportDateFilter);
            this.reciverListFragment.mWorkReportContactsChooseFilter = new WorkReportContactsChooseFilter(this.reciverListFragment.mActivity);
            this.reciverListFragment.mWorkReportContactsChooseFilter.setWorkReportContactsChooseListener(new WorkReportAddContactsListener(this));
            this.reciverListFragment.mFilterPopupWindow.addFilterView(this.reciverListFragment.mWorkReportContactsChooseFilter);
        }
        // Shown below the function bar every time. The unread toggle is hidden to avoid
        // conflicting with the popup's filters.
        this.reciverListFragment.mFilterPopupWindow.showAsDropDown(this.reciverListFragment.mRlWorkReportReciverListFunctionBar);
        this.reciverListFragment.mTvWorkReportReciverListUnRead.setVisibility(View.GONE);
    }
}
