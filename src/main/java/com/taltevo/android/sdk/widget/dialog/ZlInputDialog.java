/*
 * Builds a simple AlertDialog around one single-line EditText. The setters configure a shared
 * builder and field and return this for chaining, and show() comes last. Button clicks hand the
 * listener this wrapper, not the platform dialog, so a listener reads the typed text through
 * getContent().
 */
package com.taltevo.android.sdk.widget.dialog;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** A dialog with one text field; a button closes it and calls its listener. */
public class ZlInputDialog {

    /**
     * Receives the wrapper and the button constant the platform passes, such as
     * DialogInterface.BUTTON_POSITIVE.
     */
    public interface OnButtonClickListener {
        void onClick(ZlInputDialog dialog, int which);
    }

    private final AlertDialog.Builder mBuilder;
    private final EditText mInput;

    public ZlInputDialog(Context context) {
        mInput = new EditText(context);
        mInput.setSingleLine(true);
        mBuilder = new AlertDialog.Builder(context).setView(mInput);
    }

    public ZlInputDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public ZlInputDialog setHint(String hint) {
        mInput.setHint(hint);
        return this;
    }

    public ZlInputDialog setNegativeButton(int textRes, final OnButtonClickListener listener) {
        mBuilder.setNegativeButton(textRes, (d, which) -> {
            // A null listener still leaves a working button, because the AlertDialog dismisses
            // itself after the click either way.
            if (listener != null) listener.onClick(this, which);
        });
        return this;
    }

    public ZlInputDialog setPositiveButton(int textRes, final OnButtonClickListener listener) {
        mBuilder.setPositiveButton(textRes, (d, which) -> {
            if (listener != null) listener.onClick(this, which);
        });
        return this;
    }

    public CharSequence getContent() {
        return mInput.getText();
    }

    public void show() {
        mBuilder.show();
    }
}
