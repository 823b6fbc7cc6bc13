/*
 * Gives every filter section the same frame: a vertical layout with padding and a grey title. It
 * also provides shared helpers for tappable items whose colours follow their selected state.
 * Subclasses add rows below the title and report their choice through getValues.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.tools.StaticUtils;

/** One section of a FilterPopupWindow: a titled block whose choice is read as ContentValues. */
public abstract class BaseFilterView extends LinearLayout {

    protected BaseFilterView(Context context, String title) {
        super(context);
        setOrientation(VERTICAL);
        int pad = StaticUtils.dpToPixel(15);
        setPadding(pad, pad, pad, 0);
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(tv);
    }

    /** The current choice; empty when nothing is chosen. */
    public abstract ContentValues getValues();

    /** A tappable item of a filter (tag, row); selected items show in the theme colour. */
    protected TextView item(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = StaticUtils.dpToPixel(8);
        tv.setPadding(pad, pad, pad, pad);
        // New items start unselected, so they show the grey colours straight away.
        select(tv, false);
        return tv;
    }

    /**
     * Sets the selected flag and the colours together. Change selection only through this helper;
     * calling setSelected alone would leave the colours and the state out of step.
     */
    protected static void select(TextView tv, boolean selected) {
        tv.setSelected(selected);
        tv.setTextColor(selected ? Color.rgb(0x1F, 0x6F, 0xD1) : Color.rgb(0x66, 0x66, 0x66));
        tv.setBackgroundColor(selected ? Color.rgb(0xE3, 0xEE, 0xFB) : Color.rgb(0xF2, 0xF2, 0xF2));
    }
}
