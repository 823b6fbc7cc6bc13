/*
 * Builds a dimmed full-screen FrameLayout with a white bottom panel: a bar with an optional "取消"
 * text, a spacer and "确定", above one NumberPicker. The caller adds getView() to its layout, fills
 * the wheel with setDataList() and then calls show(). "确定" hides the overlay and then passes the
 * wheel's current index to the listener. A tap on the dim area or on "取消" only hides it.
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

import java.util.List;

/** A full-screen overlay with a one-column picker; "确定" reports the chosen index. Hidden until shown. */
public class PickerView {

    public interface OnPositiveClickListener {
        void onClick(int position);
    }

    private final FrameLayout mView;
    private final NumberPicker mPicker;
    private final TextView mCancel;
    private final TextView mPositive;
    private OnPositiveClickListener mListener;

    public PickerView(Context context) {
        mView = new FrameLayout(context);
        mView.setBackgroundColor(0x80000000);
        mView.setClickable(true);
        mView.setOnClickListener(v -> hide());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable, so taps inside the panel are consumed instead of reaching the overlay's hide
        // listener.
        panel.setClickable(true);
        LinearLayout bar = new LinearLayout(context);
        mCancel = button(context, "取消", Color.GRAY);
        // Hidden by default; setCancelButtonVisibility(true) shows it.
        mCancel.setVisibility(View.GONE);
        mCancel.setOnClickListener(v -> hide());
        View space = new View(context);
        mPositive = button(context, "确定", Color.rgb(0x1F, 0x6F, 0xD1));
        mPositive.setOnClickListener(v -> {
            // Hides before reporting, so a listener that shows the overlay again is not undone
            // afterwards.
            hide();
            if (mListener != null) mListener.onClick(getPicker().getValue());
        });
        bar.addView(mCancel);
        // A zero-width spacer with weight 1 pushes "确定" to the right edge.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(mPositive);
        mPicker = new NumberPicker(context);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        panel.addView(bar);
        panel.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mView.setVisibility(View.GONE);
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(16);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public View getView() { return mView; }

    public NumberPicker getPicker() { return mPicker; }

    public void setDataList(List<String> data) {
        // Null or empty data becomes one blank entry, so the range is never empty and "确定" reports
        // index 0.
        String[] values = data == null || data.isEmpty() ? new String[]{""} : data.toArray(new String[0]);
        // Labels are cleared before the range changes, so the old array is never checked against
        // the new maximum.
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        // Each new list starts at its first entry.
        mPicker.setValue(0);
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) { mListener = listener; }

    public void setCancelButtonVisibility(boolean visible) { mCancel.setVisibility(visible ? View.VISIBLE : View.GONE); }

    public void setPositiveTextColor(int color) { mPositive.setTextColor(color); }

    public void show() { mView.setVisibility(View.VISIBLE); }

    public void hide() { mView.setVisibility(View.GONE); }

    public boolean isShow() { return mView.getVisibility() == View.VISIBLE; }
}
