/*
 * Decorates only the single day given to setDate. That day gets a filled rounded drawable, used as
 * both background and selection drawable, plus a foreground colour span on its text.
 */
package com.taltevo.android.oa.meeting.decorators;

import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/** Marks the selected day (setDate): white text on the theme colour. */
public class MeetingSelectedDecorator implements DayViewDecorator {
    private CalendarDay mDate;

    public void setDate(Date date) {
        // Passing null clears the mark: equals against null is false for every day, so no tile
        // matches.
        mDate = date == null ? null : CalendarDay.from(date);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(mDate);
    }

    @Override
    public void decorate(DayViewFacade view) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF1F6FD1);
        bg.setCornerRadius(8);
        view.setBackgroundDrawable(bg);
        // Reusing the same drawable for selection keeps the day's look unchanged whether or not
        // the calendar also counts it as selected.
        view.setSelectionDrawable(bg);
        view.addSpan(new ForegroundColorSpan(0xFFFFFFFF));
    }
}
