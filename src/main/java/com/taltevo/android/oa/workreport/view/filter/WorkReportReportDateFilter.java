/*
 * Holds up to two WorkReportDate values, a start period and an end period. Each is shown on its
 * own row as its label, or as the hint text when it is null. The rows only raise click listeners;
 * the owner picks a period elsewhere and writes it back through setStartDate or setEndDate.
 * getValues serialises each side that is set under its own key, and leaves the key out for a side
 * that is unset.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.volley.vendor.tools.GsonHelper;

/**
 * The report period: a start and an end row, each opened by its listener (the caller picks the
 * period). Rows are greyed until a report type is chosen (setFilterEnable). The choice is
 * "workreport_report_date_start" / "workreport_report_date_end" (JSON WorkReportDate).
 */
public class WorkReportReportDateFilter extends BaseFilterView {

    public interface OnWorkReportEndDateClickListener {
        void onClick(View v);
    }

    /** A chosen period: its label, first and last millisecond. */
    public static class WorkReportDate {
        private final String label;
        private final long time;
        private final long lastTime;

        public WorkReportDate(String label, long time, long lastTime) {
            this.label = label;
            this.time = time;
            this.lastTime = lastTime;
        }

        public long getTime() { return time; }
        public long getLastTime() { return lastTime; }
    }

    private static final String START_HINT = "开始时间", END_HINT = "结束时间";
    private final TextView mTvStart, mTvEnd;
    private WorkReportDate mStart, mEnd;

    public WorkReportReportDateFilter(Activity activity) {
        super(activity, "汇报日期");
        mTvStart = item(START_HINT);
        mTvEnd = item(END_HINT);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = 16;
        addView(mTvStart, lp);
        // Copies the params so each row has its own LayoutParams object.
        addView(mTvEnd, new LayoutParams(lp));
        // Both rows start dimmed.
        setFilterEnable(false);
    }

    public void setOnWorkReportStartDateClickListener(View.OnClickListener listener) {
        mTvStart.setOnClickListener(listener);
    }

    public void setOnWorkReportEndDateClickListener(OnWorkReportEndDateClickListener listener) {
        // A method reference adapts the custom interface to View.OnClickListener.
        mTvEnd.setOnClickListener(listener::onClick);
    }

    public void setStartDate(WorkReportDate date) {
        mStart = date;
        // Passing null clears that side: the row shows its hint again and is drawn unselected.
        show(mTvStart, date, START_HINT);
    }

    public void setEndDate(WorkReportDate date) {
        mEnd = date;
        show(mTvEnd, date, END_HINT);
    }

    public void reset() {
        // Clears both sides but leaves the dimming and the listeners as they are.
        setStartDate(null);
        setEndDate(null);
    }

    public void setFilterEnable(boolean enable) {
        // Only the alpha changes; taps on dimmed rows still reach their listeners.
        mTvStart.setAlpha(enable ? 1f : 0.4f);
        mTvEnd.setAlpha(enable ? 1f : 0.4f);
    }

    private static void show(TextView row, WorkReportDate date, String hint) {
        row.setText(date == null ? hint : date.label);
        select(row, date != null);
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        if (mStart != null) values.put("workreport_report_date_start", GsonHelper.toJson(mStart));
        if (mEnd != null) values.put("workreport_report_date_end", GsonHelper.toJson(mEnd));
        return values;
    }
}
