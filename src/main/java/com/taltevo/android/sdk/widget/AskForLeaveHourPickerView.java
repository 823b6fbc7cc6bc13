/*
 * Leave picker with an hour column and a half-hour column; it reports the day start and both
 * column indices to its listener.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;

/** Picks a day, an hour and :00/:30 for an hour-unit leave. */
public class AskForLeaveHourPickerView extends LeaveTimePicker {

    public interface OnPositiveClickListener {
        /** hour 0-23; half: 0 -> :00, 1 -> :30. */
        void onClick(long calendarMillisecond, int hour, int half);
    }

    private static final String[] HOURS = new String[24];

    static {
        // Zero-pads to two digits, so entries run from "00时" to "23时" and each index equals its
        // hour.
        for (int i = 0; i < 24; i++) HOURS[i] = (i < 10 ? "0" : "") + i + "时";
    }

    private OnPositiveClickListener mListener;

    public AskForLeaveHourPickerView(Context context) {
        super(context, HOURS, new String[]{"00分", "30分"});
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) { mListener = listener; }

    @Override
    void onPositive(long dayMillis, int[] values) {
        // Indices pass straight through; values[0] 9 with values[1] 1 means 09:30.
        if (mListener != null) mListener.onClick(dayMillis, values[0], values[1]);
    }
}
