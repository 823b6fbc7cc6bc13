package com.taltevo.android.oa.workreport.event;

/** The unread count changed by delta (-1: one report read); 0 asks for a recount. */
public class WorkReportUnReadCountChangeEvent {
    private final int delta;

    public WorkReportUnReadCountChangeEvent(int delta) {
        this.delta = delta;
    }

    public int getDelta() { return delta; }
}
