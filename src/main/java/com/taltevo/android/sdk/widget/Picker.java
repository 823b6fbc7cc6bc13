/*
 * NumberPicker filled from a string list; the position is read and set as the value index.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A wheel list of texts; the position is the index of the chosen one. */
public class Picker extends NumberPicker {

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<String> data) {
        // Clears the old labels first, because the new range must not be checked against a label
        // array of a different length.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, data.size() - 1));
        // An empty list leaves no labels, so the single value 0 is shown as a number.
        if (!data.isEmpty()) setDisplayedValues(data.toArray(new String[0]));
        setWrapSelectorWheel(false);
    }

    public int getPosition() {
        return getValue();
    }

    public void setPosition(int position) {
        setValue(position);
    }
}
