/*
 * TextView whose updateState() changes the enabled flag, opacity and text together, while
 * remembering the normal label.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A submit button with three states: 0 disabled, 1 enabled, 2 busy (not clickable, "提交中..."). */
public class SubmitButton extends TextView {
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_BUSY = 2;

    private CharSequence mLabel;
    private int mState = STATE_ENABLED;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = getText();
    }

    public int getState() {
        return mState;
    }

    public void updateState(int state) {
        // The label is re-read only when leaving a non-busy state. E.g. "提交", then busy, then
        // enabled restores "提交", because the busy text is never taken as the label.
        if (mState != STATE_BUSY) mLabel = getText();
        mState = state;
        setEnabled(state == STATE_ENABLED);
        // Disabled and busy both show at half opacity.
        setAlpha(state == STATE_ENABLED ? 1f : 0.5f);
        setText(state == STATE_BUSY ? "提交中..." : mLabel);
    }
}
