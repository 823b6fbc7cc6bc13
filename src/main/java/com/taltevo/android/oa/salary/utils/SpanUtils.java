/*
 * Collects text in one SpannableStringBuilder. Each append records where its piece starts, and a
 * later style setter spans from there to the current end. Calls chain and end with create().
 */
package com.taltevo.android.oa.salary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/** Builds styled text piece by piece; a style setter applies to the piece appended last. */
public class SpanUtils {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * Start of the piece appended last; every span call uses it.
     */
    private int mStart;

    public SpanUtils append(CharSequence text) {
        // Example: append("Total: ") then append("100") sets the start to 7, so setForegroundColor
        // colors only characters 7 to 10.
        mStart = mBuilder.length();
        mBuilder.append(text);
        return this;
    }

    public SpanUtils appendLine() {
        return append("\n");
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanUtils setClickSpan(ClickableSpan span) {
        return span(span);
    }

    private SpanUtils span(Object span) {
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended after it.
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence create() {
        // Returns the builder itself, so appending after create() also changes the text already
        // returned.
        return mBuilder;
    }
}
