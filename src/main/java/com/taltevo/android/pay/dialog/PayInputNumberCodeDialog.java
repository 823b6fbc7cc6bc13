/*
 * Wraps one numeric EditText whose watcher hands the code to a listener as soon as it holds
 * CODE_LENGTH characters. The caller fills the text views and shows or hides the tip and the retry
 * button for each step. The same dialog takes masked passwords or visible codes through
 * setPlaintext, and clearPassword readies it for another attempt.
 */
package com.taltevo.android.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.pay.OnPasswordCompleteListener;
import com.taltevo.android.pay.ZlPayManager;

/**
 * Dialog for a 6-digit payment password or SMS code: title, subtitle, amount, tip and an optional
 * resend button; the listener fires when the sixth digit is entered. Closing it cancels the payment.
 */
public class PayInputNumberCodeDialog extends Dialog {
    /**
     * Length at which the watcher reports the code, so typing the sixth digit triggers the
     * listener.
     */
    public static final int CODE_LENGTH = 6;

    public interface OnClickRetryListener {
        void onClickRetry();
    }

    private final TextView mTvTitle;
    private final TextView mTvSubTitle;
    private final TextView mTvPayAccount;
    private final TextView mTvTip;
    private final EditText mEtCode;
    private final TextView mBtnRetry;
    private OnPasswordCompleteListener mOnPasswordCompleteListener;
    private OnClickRetryListener mOnClickRetryListener;

    public PayInputNumberCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_input_number_code);
        // A back press or an outside touch cancels the payment; dismiss() called from code does
        // not.
        setOnCancelListener(d -> ZlPayManager.getInstance().cancel());
        mTvTitle = findViewById(R.id.tv_pay_title);
        mTvSubTitle = findViewById(R.id.tv_pay_sub_title);
        mTvPayAccount = findViewById(R.id.tv_pay_account);
        mTvTip = findViewById(R.id.tv_pay_tip);
        mEtCode = findViewById(R.id.et_pay_code);
        mBtnRetry = findViewById(R.id.btn_pay_retry);
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only forwards the click; its text, enabled state and visibility are
                // left to the caller.
                if (mOnClickRetryListener != null) mOnClickRetryListener.onClickRetry();
            }
        });
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the text reaches exactly six characters, for example again after
                // one digit is deleted and retyped. It never fires for shorter text, so
                // clearPassword() does not trigger it.
                if (s.length() == CODE_LENGTH && mOnPasswordCompleteListener != null) {
                    mOnPasswordCompleteListener.onPasswordComplete(s.toString());
                }
            }
        });
        // Starts masked with the retry button hidden; the tip keeps its layout visibility until
        // showTip is called.
        setPlaintext(false);
        showRetryBtn(false);
    }

    public void showRetryBtn(boolean show) {
        mBtnRetry.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTip(boolean show) {
        mTvTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Digits shown (SMS code) or masked (password). */
    public void setPlaintext(boolean plaintext) {
        // The password variation masks the typed digits; without it, the number class alone shows
        // them, as for an SMS code.
        mEtCode.setInputType(InputType.TYPE_CLASS_NUMBER
                | (plaintext ? 0 : InputType.TYPE_NUMBER_VARIATION_PASSWORD));
    }

    public void setPayAccount(String payAccount) {
        mTvPayAccount.setText(payAccount);
    }

    public void setTip(String tip) {
        mTvTip.setText(tip);
    }

    /**
     * This is an overload taking String, so Dialog.setTitle(CharSequence) still exists and would
     * set the hidden window title instead of this text view.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mTvSubTitle.setText(subTitle);
    }

    public void setOnPasswordCompleteListener(OnPasswordCompleteListener listener) {
        mOnPasswordCompleteListener = listener;
    }

    public void setOnClickRetryListener(OnClickRetryListener listener) {
        mOnClickRetryListener = listener;
    }

    public void setRetryBtnText(String text) {
        mBtnRetry.setText(text);
    }

    public void setRetryEnabled(boolean enabled) {
        mBtnRetry.setEnabled(enabled);
    }

    /**
     * Empties the field for a new attempt; the listener is not called because the length drops to
     * zero.
     */
    public void clearPassword() {
        mEtCode.setText("");
    }
}
