/*
 * Switches an overlay between a spinner, an image-and-message page and a blank cover. The content
 * view stays hidden while the overlay shows and reappears on LOADING_SUCCESS. Every state change
 * goes through updateUIStatus, which records the scene, cancels any pending delayed page and draws
 * through show. Empty, failed and network pages can be held back by a delay, and the overlay stays
 * blank in the meantime. All views are built in the constructor, so the caller only adds getView()
 * over its content.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page states over a content view (not a View itself: getView() is the overlay to add over the
 * content). Starts LOADING; a failed page can be tapped to retry.
 */
public class UiSceneView {

    public enum UiScene { LOADING, LOADING_SUCCESS, LOADING_FAILED, EMPTY, BLANK, NETWORK_UNAVAILABLE }

    public interface OnUiSceneRetryListener {
        void onUiSceneRetry();
    }

    private final Context mContext;
    private final View mContent;
    private final FrameLayout mView;
    private final ProgressBar mProgressBar;
    private final LinearLayout mPage;
    private final ImageView mImage;
    private final TextView mMessage;
    /**
     * Bound to the main looper so delayed pages run on the UI thread. It holds only this class's
     * delayed pages, which lets updateUIStatus clear it completely.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UiScene mScene;
    private String mEmptyMsg = "暂无数据";
    private String mFailedMsg = "加载失败，点击重试";
    private int mEmptyImage;
    private int mFailedImage;
    /**
     * 0 or less shows empty and failed pages at once.
     */
    private long mShowDelay;
    private boolean mRetryOnFail = true;
    private OnUiSceneRetryListener mRetryListener;

    public UiSceneView(Context context, View content) {
        mContext = context;
        mContent = content;
        mView = new FrameLayout(context);
        mView.setBackgroundColor(Color.WHITE);
        mProgressBar = new ProgressBar(context);
        mView.addView(mProgressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPage = new LinearLayout(context);
        mPage.setOrientation(LinearLayout.VERTICAL);
        mPage.setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mMessage.setGravity(Gravity.CENTER);
        mPage.addView(mImage);
        mPage.addView(mMessage);
        mPage.setOnClickListener(v -> {
            // Tapping an EMPTY page does nothing; a retry also needs the flag on and a listener
            // set.
            if ((mScene == UiScene.LOADING_FAILED || mScene == UiScene.NETWORK_UNAVAILABLE) && mRetryOnFail && mRetryListener != null) {
                // LOADING is set before the listener runs, so a listener that reports its result
                // at once is not overwritten by the spinner.
                updateUIStatus(UiScene.LOADING);
                mRetryListener.onUiSceneRetry();
            }
        });
        mView.addView(mPage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The overlay starts visible with the spinner showing, and the content is hidden from
        // construction on.
        updateUIStatus(UiScene.LOADING);
    }

    public View getView() { return mView; }

    public UiScene getCurrentUiScene() { return mScene; }

    public void setEmptyMsg(String msg) { mEmptyMsg = msg; }

    public void setEmptyMsg(int resId) { mEmptyMsg = mContext.getString(resId); }

    public void setFailedMsg(String msg) { mFailedMsg = msg; }

    public void setFailedMsg(int resId) { mFailedMsg = mContext.getString(resId); }

    public void setEmptyImage(int resId) { mEmptyImage = resId; }

    public void setFailedImage(int resId) { mFailedImage = resId; }

    public void setEmptyOrFailedShowDelayMillis(long millis) { mShowDelay = millis; }

    public void setRetryOnFailEnable(boolean enable) { mRetryOnFail = enable; }

    public void setOnRetryListener(OnUiSceneRetryListener listener) { mRetryListener = listener; }

    public void updateUIStatus(final UiScene scene) {
        mScene = scene;
        // Drops any delayed page left by an earlier call; e.g. with a 500 ms delay, FAILED
        // followed by LOADING_SUCCESS 200 ms later leaves success showing.
        mHandler.removeCallbacksAndMessages(null);
        switch (scene) {
            case LOADING:
                show(true, false, 0, null);
                break;
            case LOADING_SUCCESS:
                mView.setVisibility(View.GONE);
                if (mContent != null) mContent.setVisibility(View.VISIBLE);
                break;
            case BLANK:
                show(false, false, 0, null);
                break;
            default:
                final boolean empty = scene == UiScene.EMPTY;
                // The lambda reads the messages and images when it runs, so setters called during
                // the delay still apply; the network text is fixed and ignores setFailedMsg.
                Runnable r = () -> show(false, true, empty ? mEmptyImage : mFailedImage,
                        empty ? mEmptyMsg : scene == UiScene.NETWORK_UNAVAILABLE ? "网络不可用，点击重试" : mFailedMsg);
                if (mShowDelay > 0) {
                    // During the delay the overlay is shown blank, covering the content with
                    // neither spinner nor page.
                    show(false, false, 0, null);
                    mHandler.postDelayed(r, mShowDelay);
                } else {
                    r.run();
                }
                break;
        }
    }

    private void show(boolean progress, boolean page, int image, String message) {
        // Any overlay state hides the content; a null content view is allowed throughout.
        mView.setVisibility(View.VISIBLE);
        if (mContent != null) mContent.setVisibility(View.GONE);
        mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        mPage.setVisibility(page ? View.VISIBLE : View.GONE);
        // Image id 0 means no image, so the image view is hidden and its previous picture is left
        // as it was.
        mImage.setVisibility(image != 0 ? View.VISIBLE : View.GONE);
        if (image != 0) mImage.setImageResource(image);
        mMessage.setText(message);
    }
}
