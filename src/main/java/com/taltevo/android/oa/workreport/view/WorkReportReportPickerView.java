/*
 * Builds a fixed list of period starts once, at construction, running from the current period
 * backwards. Subclasses fill in three hooks: toPeriodStart aligns today's midnight to the start of
 * its period, step moves by whole periods, and label names a period. The list feeds a NumberPicker
 * inside a bottom PopupWindow. show opens the popup; the confirm row closes it and passes the
 * selected period on as two yyyy-MM-dd strings plus the label. Period ends are never stored; each
 * call recomputes them from the start.
 */
package com.taltevo.android.oa.workreport.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevo.android.tools.StaticUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A bottom picker of the latest report periods (the current one first). "确定" reports the chosen
 * period; getTimeMillis / getLastTimeMillis are its first and last millisecond.
 */
public abstract class WorkReportReportPickerView {

    public interface OnPositiveClickListener {
        void onClick(String startDate, String endDate, String dateFormatAll);
    }

    private final PopupWindow mPopup;
    private final NumberPicker mPicker;
    /**
     * Indexed the same way as the wheel: entry 0 is the current period and entry i is i periods
     * earlier. The list is filled only in the constructor.
     */
    private final long[] mStarts;
    private OnPositiveClickListener mListener;

    /**
     * count is the number of entries; the shown subclasses pass 30 or 12.
     */
    protected WorkReportReportPickerView(Activity activity, int count) {
        mStarts = new long[count];
        String[] labels = new String[count];
        Calendar c = Calendar.getInstance();
        // Zeroing the time fields first makes every start a midnight, so the hooks only ever deal
        // in whole days.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The hooks run inside this constructor, before any subclass constructor body, so they
        // must not depend on subclass fields. The shown subclasses have none.
        toPeriodStart(c);
        for (int i = 0; i < count; i++) {
            mStarts[i] = c.getTimeInMillis();
            labels[i] = label(mStarts[i]);
            // Weekly example: if today is a Wednesday, entry 0 is this week's Monday and entry 1
            // is the Monday seven days earlier.
            step(c, -1);
        }
        mPicker = new NumberPicker(activity);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(count - 1);
        // The wheel shows the labels, but its value stays the index into mStarts, which is what
        // getTimeMillis reads.
        mPicker.setDisplayedValues(labels);
        // Without wrapping, the current period and the oldest period stay at the two ends of the
        // wheel.
        mPicker.setWrapSelectorWheel(false);
        // Keeps the wheel's text field from taking focus, so values can only be chosen by
        // scrolling.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView positive = new TextView(activity);
        positive.setText("确定");
        positive.setTextColor(Color.rgb(0x1F, 0x6F, 0xD1));
        positive.setGravity(Gravity.END);
        int pad = StaticUtils.dpToPixel(12);
        positive.setPadding(pad, pad, pad, pad);
        positive.setOnClickListener(v -> onPositive());
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.addView(positive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The last argument makes the popup focusable, so it gets key events such as back.
        mPopup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A tap outside the popup closes it without calling the listener, so nothing is reported
        // in that case.
        mPopup.setOutsideTouchable(true);
    }

    /** Moves the calendar (at 00:00 of today) to the start of its period. */
    protected abstract void toPeriodStart(Calendar c);

    /** Moves the calendar by n periods. */
    protected abstract void step(Calendar c, int n);

    protected abstract String label(long start);

    /**
     * The popup is dismissed before the listener runs. If no listener is set, the choice goes
     * unreported, but the getters still return it.
     */
    private void onPositive() {
        mPopup.dismiss();
        if (mListener != null) mListener.onClick(format(getTimeMillis()), format(getLastTimeMillis()), label(getTimeMillis()));
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        mPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public long getTimeMillis() {
        // Reads the wheel's current position, so the result follows scrolling even before confirm
        // is tapped.
        return mStarts[mPicker.getValue()];
    }

    public long getLastTimeMillis() {
        // Adds one period to the start and subtracts 1 ms. For a month that starts on the 1st at
        // 00:00, the result is 23:59:59.999 on the month's last day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getTimeMillis());
        step(c, 1);
        return c.getTimeInMillis() - 1;
    }

    private static String format(long time) {
        // Because only the date is kept, a period's end formats as its own last day, not the day
        // after.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
