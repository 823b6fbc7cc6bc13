/*
 * Builds a centred row with a spinner and a grey text whose visibility follows a three-value
 * state. The owning list adds getView() as its footer and drives it through setState().
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The footer row of a paged list: idle, loading the next page, or the end of the list. */
public class LoadingFooter {

    public enum State { Normal, Loading, TheEnd }

    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mText;
    private State mState = State.Normal;

    public LoadingFooter(Context context) {
        mView = new LinearLayout(context);
        mView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mView.addView(mProgress);
        mView.addView(mText);
        // Applies the Normal look at once, so the footer starts hidden.
        setState(State.Normal);
    }

    public View getView() { return mView; }

    public State getState() { return mState; }

    public void setState(State state) {
        mState = state;
        mProgress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        mText.setText(state == State.Loading ? "加载中..." : state == State.TheEnd ? "没有更多了" : "");
        // Normal hides the whole row; Loading shows the spinner with "加载中..."; TheEnd shows only
        // "没有更多了".
        mView.setVisibility(state == State.Normal ? View.GONE : View.VISIBLE);
    }
}
