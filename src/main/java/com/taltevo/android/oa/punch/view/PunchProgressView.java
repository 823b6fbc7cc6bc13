/*
 * Wraps an inflated layout for the round punch button and its two text lines. A state from 0 to 2
 * sets whether the button can be tapped and its background. Taps go to OnPunchClickListener only
 * in state 0. The owner sets the title and time texts and calls update as the punch goes on.
 */
package com.taltevo.android.oa.punch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * The round punch button: its title (e.g. "上班打卡") and the line under it. States: 0 idle (taps
 * punch), 1 punching, 2 done.
 */
public class PunchProgressView {

    /**
     * The click handler here ignores the value onPunchClick returns.
     */
    public interface OnPunchClickListener {
        /** true: handled without sending a punch (e.g. a dialog opened). */
        boolean onPunchClick();
    }

    private final View mView;
    private final View mButton;
    private final TextView mTvInterval;
    private final TextView mTvTime;
    private int mState;
    private OnPunchClickListener mListener;

    public PunchProgressView(Context context) {
        // Inflated with no parent, so the root's layout params from XML are dropped; the caller
        // attaches the view.
        mView = LayoutInflater.from(context).inflate(R.layout.view_punch_progress, null);
        mButton = mView.findViewById(R.id.frame_punch_button);
        mTvInterval = (TextView) mView.findViewById(R.id.tv_punch_interval);
        mTvTime = (TextView) mView.findViewById(R.id.tv_punch_time);
        mButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Checks the state again, besides the enabled flag, so taps while punching or
                // after punching do nothing.
                if (mState == 0 && mListener != null) mListener.onPunchClick();
            }
        });
        update(0);
    }

    public View getView() {
        return mView;
    }

    public void setOnPunchClickListener(OnPunchClickListener listener) {
        mListener = listener;
    }

    /**
     * Only state 0 enables the button. Any value above 2 disables it and shows the default
     * background.
     */
    public void update(int state) {
        mState = state;
        mButton.setEnabled(state == 0);
        mButton.setBackgroundResource(state == 2 ? R.drawable.shape_punch_button_done
                : state == 1 ? R.drawable.shape_punch_button_busy : R.drawable.shape_punch_button);
    }

    public int getState() {
        return mState;
    }

    public void setPunchTimeText(String text) {
        mTvTime.setText(text);
    }

    public void setPunchInterval(String text) {
        mTvInterval.setText(text);
    }
}
