/*
 * Decorates every calendar day, giving each tile a filled rounded-corner drawable whose size comes
 * from setWidth.
 */
package com.taltevo.android.oa.meeting.decorators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/** Every day tile gets a light rounded background as wide as a tile (setWidth). */
public class MeetingBgDecorator implements DayViewDecorator {
    private final float mRadius;
    private int mWidth;

    public MeetingBgDecorator(Context context) {
        // The corner radius is 4 dp turned into pixels by the screen density, e.g. 12 px at
        // density 3.0.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * decorate reads this field each time it runs, so set the width before the calendar decorates.
     * If it is never set, the drawable's size is 0 by 0.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFF5F6F8);
        bg.setCornerRadius(mRadius);
        bg.setSize(mWidth, mWidth);
        view.setBackgroundDrawable(bg);
    }
}
