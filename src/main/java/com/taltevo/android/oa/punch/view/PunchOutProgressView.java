/*
 * Wraps an inflated layout for the field punch button. It keeps a state from 0 to 3 that sets
 * whether the button can be tapped, its background and its hint. The owner drives the clock text
 * through setTime, blinks the colon through updateSecond and isVisibale, and gets camera taps
 * through OnCameraClickListener.
 */
package com.taltevo.android.oa.punch.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

/**
 * The field punch's camera button with the clock (hour, blinking colon, minute) and a line under
 * it. States: 0 ready, 1 uploading and punching, 2 punched, 3 no location (camera still offered).
 */
public class PunchOutProgressView {

    public interface OnCameraClickListener {
        void onClick();
    }

    private final View mView;
    private final View mButton;
    private final TextView mTvHour;
    private final TextView mTvColon;
    private final TextView mTvMinute;
    private final TextView mTvHint;
    private int mState;
    private OnCameraClickListener mListener;

    public PunchOutProgressView(ViewGroup parent) {
        // The parent is passed only for layout params; nothing is attached, so the caller adds
        // getView() itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_punch_out_progress, parent, false);
        mButton = mView.findViewById(R.id.frame_punch_out_button);
        mTvHour = (TextView) mView.findViewById(R.id.tv_hour);
        mTvColon = (TextView) mView.findViewById(R.id.tv_colon);
        mTvMinute = (TextView) mView.findViewById(R.id.tv_minute);
        mTvHint = (TextView) mView.findViewById(R.id.tv_punch_out_hint);
        mButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Checks the state again, besides the enabled flag, so only states 0 and 3 reach
                // the listener.
                if ((mState == 0 || mState == 3) && mListener != null) mListener.onClick();
            }
        });
        // Starts in state 0, the ready state.
        update(0);
    }

    public View getView() {
        return mView;
    }

    public int getState() {
        return mState;
    }

    /**
     * Example: update(2) disables the button and shows the done background with "打卡成功". Any value
     * outside 0 to 3 disables it and shows the default background with the state-0 hint.
     */
    public void update(int state) {
        mState = state;
        mButton.setEnabled(state == 0 || state == 3);
        mButton.setBackgroundResource(state == 2 ? R.drawable.shape_punch_button_done
                : state == 1 ? R.drawable.shape_punch_button_busy : R.drawable.shape_punch_button);
        mTvHint.setText(state == 1 ? "正在打卡..." : state == 2 ? "打卡成功" : state == 3 ? "定位失败，仍可拍照打卡" : "拍照打卡");
    }

    public void updateSecond(boolean visible) {
        // INVISIBLE keeps the colon's space, so hour and minute do not shift while it blinks.
        mTvColon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Lets the caller flip the colon each tick by passing the opposite of this value to
     * updateSecond.
     */
    public boolean isVisibale() {
        return mTvColon.getVisibility() == View.VISIBLE;
    }

    public void setTime(String hour, String minute) {
        mTvHour.setText(hour);
        mTvMinute.setText(minute);
    }

    public void setOnCameraClickListener(OnCameraClickListener listener) {
        mListener = listener;
    }
}
