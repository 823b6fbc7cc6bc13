package com.taltevo.android.oa.workreport.event;

/** The current number of unread received reports. */
public class WorkReportUpdateUnReadCountEvent {
    private final int count;

    public WorkReportUpdateUnReadCountEvent(int count) {
        this.count = count;
    }

    public int getCount() { return count; }
}
