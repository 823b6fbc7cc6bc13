/*
 * Base of the leave pickers. It builds a dimmed full-screen FrameLayout with a white bottom panel
 * holding a "确定" text and a row of NumberPicker columns. The first column lists 366 days starting
 * today; each further column comes from a string array the subclass passes in. The caller adds
 * getView() to its layout and toggles it with show() and hide(). confirm() turns the chosen
 * indices into a day start and an index array for onPositive().
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltevo.android.utils.DateUtils;

/** The full-screen overlay of the leave time pickers: a date column (from today) and further columns; "确定" reports them. */
abstract class LeaveTimePicker {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final int DAYS = 366;

    private final FrameLayout mView;
    private final NumberPicker mDate;
    private final NumberPicker[] mColumns;
    /**
     * Start of today, fixed when the picker is built. Field initialisers run before the
     * constructor body, so the day labels can already use it.
     */
    private final long mFirstDay = DateUtils.getDayMinTimes(System.currentTimeMillis());

    LeaveTimePicker(Context context, String[]... columns) {
        mView = new FrameLayout(context);
        mView.setBackgroundColor(0x80000000);
        // A tap on the dim area outside the panel hides the overlay.
        mView.setOnClickListener(v -> hide());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the panel are consumed and never reach the overlay's hide
        // listener.
        panel.setClickable(true);
        TextView positive = new TextView(context);
        positive.setText("确定");
        positive.setTextSize(16);
        positive.setTextColor(Color.rgb(0x1F, 0x6F, 0xD1));
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        positive.setPadding(pad, pad, pad, pad);
        positive.setOnClickListener(v -> confirm());
        panel.addView(positive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        LinearLayout row = new LinearLayout(context);
        String[] days = new String[DAYS];
        for (int i = 0; i < DAYS; i++) days[i] = DateUtils.getYearMonthDay(mFirstDay + i * DAY);
        // The date column gets twice the width weight of each other column.
        mDate = column(context, row, days, 2f);
        mColumns = new NumberPicker[columns.length];
        for (int i = 0; i < columns.length; i++) mColumns[i] = column(context, row, columns[i], 1f);
        panel.addView(row);
        mView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mView.setVisibility(View.GONE);
    }

    private static NumberPicker column(Context context, LinearLayout row, String[] values, float weight) {
        NumberPicker picker = new NumberPicker(context);
        // Stops the editable text inside the wheel from taking focus and opening the keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(0);
        // A range of 0 to length-1 makes each value an index into the labels.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    private void confirm() {
        hide();
        int[] values = new int[mColumns.length];
        for (int i = 0; i < values.length; i++) values[i] = mColumns[i].getValue();
        // The day index times DAY is added to mFirstDay; e.g. index 2 gives the start of today
        // plus 172800000 ms.
        onPositive(mFirstDay + mDate.getValue() * DAY, values);
    }

    /** dayMillis: the start of the chosen day; values: the chosen index of each further column. */
    abstract void onPositive(long dayMillis, int[] values);

    public View getView() { return mView; }

    public void show() { mView.setVisibility(View.VISIBLE); }

    public void hide() { mView.setVisibility(View.GONE); }

    public boolean isShow() { return mView.getVisibility() == View.VISIBLE; }
}
