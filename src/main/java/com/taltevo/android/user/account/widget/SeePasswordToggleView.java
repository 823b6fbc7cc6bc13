/*
 * A clickable TextView that flips a visible flag and, through apply, swaps its own label between
 * two texts and switches the attached field between plain and masked text. Attaching the field
 * applies the current state at once.
 */
package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** Tapping it shows or hides the password typed in its EditText. */
public class SeePasswordToggleView extends TextView implements View.OnClickListener {
    private EditText mEditText;
    private boolean mVisible;

    public SeePasswordToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setText("显示");
    }

    public void setEditText(EditText editText) {
        mEditText = editText;
        apply();
    }

    @Override
    public void onClick(View v) {
        mVisible = !mVisible;
        apply();
    }

    private void apply() {
        setText(mVisible ? "隐藏" : "显示");
        if (mEditText == null) return;
        mEditText.setTransformationMethod(mVisible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        mEditText.setSelection(mEditText.length());
    }
}
