/*
 * An EditText whose input comes from a 3-column grid of buttons rather than the soft keyboard.
 * setShowUnderView builds the grid into a caller's container and ties its visibility to this
 * field's focus. Each button edits the text at the cursor.
 */
package com.taltevo.android.vendor.modual.park.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

/** An ID-number field typed on its own keypad (digits, X, delete) shown in a container instead of the system keyboard. */
public class KeyboardEditText extends EditText {
    /**
     * The keys fill the grid row by row: 1 2 3, 4 5 6, 7 8 9, X 0 <. The '<' key deletes and gets
     * its own label.
     */
    private static final String KEYS = "123456789X0<";
    private GridLayout mKeypad;

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stops the system keyboard from opening on focus, so the grid is the only input.
        setShowSoftInputOnFocus(false);
    }

    /** Adds the keypad to the container; it shows while this field has focus. */
    public void setShowUnderView(ViewGroup container) {
        mKeypad = new GridLayout(getContext());
        mKeypad.setColumnCount(3);
        for (final char key : KEYS.toCharArray()) {
            Button button = new Button(getContext());
            button.setText(key == '<' ? "删除" : String.valueOf(key));
            button.setOnClickListener(v -> {
                // A digit or X is inserted at the selection start without replacing any selection.
                // Delete removes the one character before the start, and does nothing at position
                // 0.
                int at = getSelectionStart();
                if (key != '<') getText().insert(at, String.valueOf(key));
                else if (at > 0) getText().delete(at - 1, at);
            });
            mKeypad.addView(button);
        }
        mKeypad.setVisibility(GONE);
        container.addView(mKeypad);
        // Call this once: each call adds another grid to the container, and this listener replaces
        // any focus listener set before.
        setOnFocusChangeListener((v, hasFocus) -> mKeypad.setVisibility(hasFocus ? VISIBLE : GONE));
    }
}
