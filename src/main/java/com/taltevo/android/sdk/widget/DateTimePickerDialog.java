/*
 * Builds an AlertDialog holding a DatePicker (calendar view off) above a 24-hour TimePicker, and
 * keeps its own Calendar as the only store of the value. show() loads the pickers from that
 * Calendar. Only the confirm button copies the pickers back into it; the listener is then told and
 * reads the result through getCalendar().
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;

/** Picks a date, hour and minute, starting at the given time; keeps the last confirmed value. */
public class DateTimePickerDialog {

    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    private final AlertDialog mDialog;
    private final DatePicker mDate;
    private final TimePicker mTime;
    private final Calendar mCalendar;

    public DateTimePickerDialog(Context context, final OnConfirmClickedListener listener, String title, Calendar initial) {
        // Cloned, so the caller's Calendar is never changed by a confirm; a null initial value
        // starts at the current time.
        mCalendar = (Calendar) (initial == null ? Calendar.getInstance() : initial).clone();
        mDate = new DatePicker(context);
        mDate.setCalendarViewShown(false);
        mTime = new TimePicker(context);
        mTime.setIs24HourView(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(mDate);
        content.addView(mTime);
        mDialog = new AlertDialog.Builder(context).setTitle(title).setView(content)
                .setPositiveButton(com.taltevo.android.R.string.button_confirm, (d, w) -> {
                    // Seconds are set to 0; the month is 0-based in both DatePicker and Calendar,
                    // so it passes through unchanged.
                    mCalendar.set(mDate.getYear(), mDate.getMonth(), mDate.getDayOfMonth(), mTime.getCurrentHour(), mTime.getCurrentMinute(), 0);
                    if (listener != null) listener.onConfirmClicked();
                })
                .setNegativeButton(com.taltevo.android.R.string.button_cancel, (d, w) -> {
                    if (listener != null) listener.onCancelClicked();
                })
                .create();
    }

    /**
     * Returns the live instance, not a copy, so a change the caller makes becomes the start value
     * of the next show().
     */
    public Calendar getCalendar() {
        return mCalendar;
    }

    public void show() {
        // Reloading here means an edit that was cancelled or dismissed is dropped when the dialog
        // opens again.
        mDate.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        mTime.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTime.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        mDialog.show();
    }
}
