/*
 * Holds only the id of the affected meeting, as a final field set once in the constructor.
 */
package com.taltevo.android.oa.meeting.bean;

/** The minutes of this meeting were deleted. */
public class MinutesDeleteEvent {
    private final long meetingId;

    public MinutesDeleteEvent(long meetingId) {
        this.meetingId = meetingId;
    }

    public long getMeetingId() { return meetingId; }
}
