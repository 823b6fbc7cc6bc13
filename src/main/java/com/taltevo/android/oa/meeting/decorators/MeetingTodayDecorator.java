/*
 * Decorates the day equal to CalendarDay.today() with a bold style span on its label.
 */
package com.taltevo.android.oa.meeting.decorators;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/** Today's tile in bold. */
public class MeetingTodayDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // today() is evaluated on every check rather than stored, so each re-decoration compares
        // against the current date.
        return day.equals(CalendarDay.today());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
