/*
 * A horizontal step indicator. setup clears the old children and adds one equal-width TextView per
 * label, showing its 1-based number above the label text.
 */
package com.taltevo.android.vendor.modual.park.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of numbered steps; steps up to the current one (1-based) are highlighted. */
public class StepsLineView extends LinearLayout {

    public StepsLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setup(List<String> steps, int current) {
        removeAllViews();
        for (int i = 0; i < steps.size(); i++) {
            TextView step = new TextView(getContext());
            step.setText((i + 1) + "\n" + steps.get(i));
            step.setGravity(Gravity.CENTER);
            // i counts from 0, so i < current colours the first current steps. For example,
            // current 2 of 4 highlights steps 1 and 2, and current 0 highlights none.
            step.setTextColor(i < current ? Color.rgb(0x1F, 0x6F, 0xD1) : Color.LTGRAY);
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
