/*
 * Leave picker with one extra column for the two halves of a day; it passes the chosen day start
 * and the half index to its listener.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;

/** Picks a day and its half (上午/下午) for a day-unit leave. */
public class AskForLeaveDayPickerView extends LeaveTimePicker {

    public interface OnPositiveClickListener {
        /** halfDay: 0 morning, 1 afternoon. */
        void onClick(long calendarMillisecond, int halfDay);
    }

    private OnPositiveClickListener mListener;

    public AskForLeaveDayPickerView(Context context) {
        super(context, new String[]{"上午", "下午"});
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) { mListener = listener; }

    @Override
    void onPositive(long dayMillis, int[] values) {
        // values[0] is the index in the 上午/下午 column, so it equals the 0/1 halfDay code.
        if (mListener != null) mListener.onClick(dayMillis, values[0]);
    }
}
