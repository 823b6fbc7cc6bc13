/*
 * Wraps the list of a meeting's attend-status categories, each with its invitees; the list is null
 * until set.
 */
package com.taltevo.rest.meeting;

import java.util.List;

public class ListAttendStatusResponse {
    private List<MeetingAttendStatusDTO> meetingAttendStatusDTOS;

    public List<MeetingAttendStatusDTO> getMeetingAttendStatusDTOS() { return meetingAttendStatusDTOS; }
    public void setMeetingAttendStatusDTOS(List<MeetingAttendStatusDTO> list) { this.meetingAttendStatusDTOS = list; }
}
