/*
 * Wraps a MaterialCalendarView in a focusable, outside-touchable popup that fills the width over a
 * translucent backdrop. Tapping a day stores it in mPicked and dismisses the popup. Tapping the
 * mask view dismisses it without a pick. However the popup closes, the wrapped listener reports
 * the month on screen together with mPicked, which showAsDropDown resets to null before each
 * showing.
 */
package com.taltevo.android.oa.meeting.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.taltevo.android.R;

import java.util.Calendar;

/**
 * A month calendar that drops down for picking a day between the min and max dates. Picking a day
 * closes it; the dismiss listener gets the month shown and the picked day (null when none was picked).
 */
public class OAMeetingRoomDatePopupWindow extends PopupWindow {

    public interface OnDismissListener {
        void onDismiss(Calendar checkedCalendar, Calendar sltCalendar);
    }

    private final MaterialCalendarView mCalendarView;
    private Calendar mMin;
    private Calendar mMax;
    private Calendar mPicked;

    /**
     * current sets the first month shown and selected sets the highlighted day. The highlight is
     * not copied into mPicked, so closing without a tap still reports null.
     */
    public OAMeetingRoomDatePopupWindow(Activity activity, ViewGroup parent, Calendar min, Calendar max, Calendar current, Calendar selected) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_oa_meeting_room_date, parent, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable is set alongside outside-touchable so that touches outside the
        // content can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        mCalendarView = (MaterialCalendarView) getContentView().findViewById(R.id.mcv_oa_meeting_room_monthly);
        mCalendarView.setTopbarVisible(true);
        mCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalendarView.setOnDateChangedListener((widget, date, isSelected) -> {
            // isSelected is ignored, so any date change counts as a pick, even one reported as a
            // deselection.
            mPicked = date.getCalendar();
            dismiss();
        });
        getContentView().findViewById(R.id.view_oa_meeting_room_date_mask).setOnClickListener(v -> dismiss());
        mMin = min;
        mMax = max;
        updateRange();
        setCurrentCalendar(current);
        setSelectedCalendar(selected);
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        super.setOnDismissListener(() -> {
            // Both values are read when the popup closes. For example, paging to April and then
            // tapping the mask reports April with a null pick.
            if (listener != null) listener.onDismiss(mCalendarView.getCurrentDate().getCalendar(), mPicked);
        });
    }

    public void setMinCalendar(Calendar min) {
        mMin = min;
        updateRange();
    }

    public void setMaxCalendar(Calendar max) {
        mMax = max;
        updateRange();
    }

    public void setCurrentCalendar(Calendar current) {
        mCalendarView.setCurrentDate(current);
    }

    public void setSelectedCalendar(Calendar selected) {
        mCalendarView.setSelectedDate(selected);
    }

    @Override
    public void showAsDropDown(View anchor) {
        mPicked = null;
        super.showAsDropDown(anchor);
    }

    private void updateRange() {
        // Both bounds are committed together, so changing one reapplies the other as it currently
        // stands.
        mCalendarView.state().edit().setMinimumDate(mMin).setMaximumDate(mMax).commit();
    }
}
