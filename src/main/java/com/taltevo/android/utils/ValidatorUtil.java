/*
 * Counts text length with non-ASCII characters weighted double, and enforces that count as an
 * input limit on an EditText.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

import com.taltevo.android.utils.manager.ToastManager;

public class ValidatorUtil {

    /** Length as the server counts it: a character outside ASCII counts 2. */
    public static int getCharacterCount(String s) {
        if (s == null) return 0;
        int count = 0;
        // e.g. "ab" plus one CJK character counts 4; each UTF-16 unit is weighed separately, so a
        // character outside the BMP counts 4.
        for (int i = 0; i < s.length(); i++) count += s.charAt(i) < 128 ? 1 : 2;
        return count;
    }

    /** Caps the text at max (counted by getCharacterCount) and toasts the message when input is cut. */
    public static void lengthFilter(final Context context, EditText editText, final int max, final String message) {
        // setFilters replaces any filters already on the field, such as a maxLength set in layout
        // XML.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            // kept is the text outside the replaced range dest[dstart, dend), the part that
            // survives this edit.
            int kept = getCharacterCount(dest.subSequence(0, dstart).toString())
                    + getCharacterCount(dest.subSequence(dend, dest.length()).toString());
            int room = max - kept;
            StringBuilder accepted = new StringBuilder();
            for (int i = start; i < end; i++) {
                int w = source.charAt(i) < 128 ? 1 : 2;
                if (room < w) {
                    ToastManager.showToastShort(context, message);
                    // Returning the accepted prefix keeps it and drops the rest, e.g. with max 10,
                    // 8 kept and two CJK characters pasted, only the first is kept.
                    return accepted;
                }
                room -= w;
                accepted.append(source.charAt(i));
            }
            // null tells the framework to take source unchanged.
            return null;
        }});
    }
}
