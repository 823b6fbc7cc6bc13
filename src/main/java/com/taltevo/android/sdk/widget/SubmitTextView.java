/*
 * TextView that only toggles clickability and opacity and never changes its text.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text button that shows it is submitting: 1 normal and clickable, 2 busy and not clickable. */
public class SubmitTextView extends TextView {
    private int mState = 1;

    public SubmitTextView(Context context) {
        this(context, null);
    }

    public SubmitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return mState;
    }

    public void updateState(int state) {
        mState = state;
        // Only 2 blocks clicks; any other value, including 0, restores the clickable state at full
        // opacity.
        setClickable(state != 2);
        setAlpha(state == 2 ? 0.5f : 1f);
    }
}
