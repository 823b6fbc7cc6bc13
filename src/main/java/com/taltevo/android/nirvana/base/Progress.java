/*
 * Builds a white, clickable state page in code, made of a spinner, an icon, a message and a
 * button, and lays it over a content view inside the container. Each state method shows the page
 * with only the parts it needs and hides the content; loadingSuccess does the reverse. The state
 * is recorded before any view work, so the button's callback follows whichever state was shown
 * last. attach must be called first, because without it the state still changes but nothing is
 * shown.
 */
package com.taltevo.android.nirvana.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page states of a screen's content: loading, the content itself, empty, network blocked and
 * error. The state page is laid over the content inside the container; its button calls back.
 */
public class Progress {
    /**
     * Before any state call mState is 0, which matches none of these codes, so getState returns 0
     * and the button does nothing.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_NETWORK_BLOCKED = 4;
    public static final int STATE_ERROR = 5;

    /**
     * Called from the state page's button, with one method for each state that can show a button;
     * the loading and success states never reach it.
     */
    public interface Callback {
        void todoAfterError();

        void todoAfterEmpty();

        void todoAfterNetworkBlocked();
    }

    private final Context mContext;
    private final Callback mCallback;
    private View mContent;
    private LinearLayout mStatePage;
    private ProgressBar mProgressBar;
    private ImageView mIcon;
    private TextView mMessage;
    private Button mButton;
    private int mState;

    public Progress(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void attach(ViewGroup container, View content) {
        mContent = content;
        mStatePage = new LinearLayout(mContext);
        mStatePage.setOrientation(LinearLayout.VERTICAL);
        mStatePage.setGravity(Gravity.CENTER);
        mStatePage.setBackgroundColor(Color.WHITE);
        // Clickable so touches on the page stop there and do not fall through to views behind it
        // in the container.
        mStatePage.setClickable(true);
        mProgressBar = new ProgressBar(mContext);
        mIcon = new ImageView(mContext);
        mMessage = new TextView(mContext);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setGravity(Gravity.CENTER);
        mButton = new Button(mContext);
        mButton.setOnClickListener(v -> onButton());
        mStatePage.addView(mProgressBar);
        mStatePage.addView(mIcon);
        mStatePage.addView(mMessage);
        mStatePage.addView(mButton);
        // A FrameLayout container gets FrameLayout params and any other container gets plain
        // params, both MATCH_PARENT so the page fills the container.
        ViewGroup.LayoutParams lp = container instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last, so in a FrameLayout it is drawn above the children added before it.
        container.addView(mStatePage, lp);
        // Stays hidden until the first state call; attach does not change the content's
        // visibility.
        mStatePage.setVisibility(View.GONE);
    }

    public int getState() {
        return mState;
    }

    public View getStatePage() {
        return mStatePage;
    }

    public void loading() {
        show(STATE_LOADING, 0, null, null);
    }

    public void loadingSuccess() {
        // Sets the state directly instead of going through show, because success hides the page
        // rather than filling it.
        mState = STATE_SUCCESS;
        if (mStatePage != null) mStatePage.setVisibility(View.GONE);
        if (mContent != null) mContent.setVisibility(View.VISIBLE);
    }

    public void loadingSuccessButEmpty() {
        loadingSuccessButEmpty(0, "暂无数据", null);
    }

    public void loadingSuccessButEmpty(int iconRes, String message, String buttonText) {
        show(STATE_EMPTY, iconRes, message, buttonText);
    }

    public void networkblocked() {
        networkblocked(0, "网络不可用，请检查网络设置", "再试一次");
    }

    public void networkblocked(int iconRes, String message, String buttonText) {
        show(STATE_NETWORK_BLOCKED, iconRes, message, buttonText);
    }

    public void error() {
        error(0, "获取数据失败", "重试");
    }

    public void error(int iconRes, String message, String buttonText) {
        show(STATE_ERROR, iconRes, message, buttonText);
    }

    /**
     * An iconRes of 0 or less hides the icon, and a null message or null button text hides that
     * view. For example, error(0, "...", null) shows only the message, and its state can then
     * never call back.
     */
    private void show(int state, int iconRes, String message, String buttonText) {
        mState = state;
        if (mStatePage == null) return;
        if (mContent != null) mContent.setVisibility(View.GONE);
        mStatePage.setVisibility(View.VISIBLE);
        // The spinner shows only in the loading state, and loading passes no message or button.
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (iconRes > 0) {
            mIcon.setImageResource(iconRes);
            mIcon.setVisibility(View.VISIBLE);
        } else {
            mIcon.setVisibility(View.GONE);
        }
        mMessage.setText(message);
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        mButton.setText(buttonText);
        mButton.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Dispatches on the state at the moment of the click; loading, success and 0 fall to default
     * and do nothing.
     */
    private void onButton() {
        if (mCallback == null) return;
        switch (mState) {
            case STATE_ERROR:
                mCallback.todoAfterError();
                break;
            case STATE_EMPTY:
                mCallback.todoAfterEmpty();
                break;
            case STATE_NETWORK_BLOCKED:
                mCallback.todoAfterNetworkBlocked();
                break;
            default:
                break;
        }
    }
}
