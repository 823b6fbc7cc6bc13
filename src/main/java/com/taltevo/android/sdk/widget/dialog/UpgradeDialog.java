/*
 * Dialog whose content comes from the dialog_upgrade layout. Text, progress and button mode are
 * held in fields and pushed to the views by update(). Setters may be called before the dialog is
 * shown: update() does nothing until onCreate() has found the views, and onCreate() then applies
 * the stored values. Confirm and cancel both dismiss the dialog first and then call the listener.
 */
package com.taltevo.android.sdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevo.android.R;

/** A firmware upgrade's progress: a text, a bar, and confirm/cancel for questions (setBtnHidden(true) shows them). */
public class UpgradeDialog extends Dialog {

    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    private final OnConfirmClickedListener mListener;
    private String mContent;
    /**
     * Passed to ProgressBar.setProgress, which clamps it to the bar's range.
     */
    private int mProgress;
    private boolean mButtons;
    private TextView mTvContent;
    private ProgressBar mBar;
    private View mBtnLayout;

    public UpgradeDialog(Context context, String content, OnConfirmClickedListener listener) {
        super(context);
        mContent = content;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        setCanceledOnTouchOutside(false);
        mTvContent = findViewById(R.id.tv_content);
        mBar = findViewById(R.id.progress_bar);
        mBtnLayout = findViewById(R.id.layout_buttons);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onConfirmClicked();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onCancelClicked();
        });
        update();
    }

    public void setContent(String content) {
        mContent = content;
        update();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        update();
    }

    /** true: the question's buttons show and the bar hides. */
    public void setBtnHidden(boolean showButtons) {
        mButtons = showButtons;
        update();
    }

    private void update() {
        // The views are null before onCreate(), so the values wait in the fields until then.
        if (mTvContent == null) return;
        mTvContent.setText(mContent);
        mBar.setProgress(mProgress);
        // The bar and the buttons exclude each other: when one shows, the other hides.
        mBar.setVisibility(mButtons ? View.GONE : View.VISIBLE);
        mBtnLayout.setVisibility(mButtons ? View.VISIBLE : View.GONE);
    }
}
