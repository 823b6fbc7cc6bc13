/*
 * Sends back a meeting's attend-status categories, each with its invitee list, naming the meeting
 * by organization and reservation id.
 */
package com.taltevo.rest.meeting;

import java.util.List;

/** The invitees of each attend-status category after the organizer moved them. */
public class UpdateMeetingAttendStatusCommand {
    private Long organizationId;
    private Long meetingReservationId;
    /**
     * Uses the same MeetingAttendStatusDTO as ListAttendStatusResponse, so a list read there can
     * be edited and sent back here.
     */
    private List<MeetingAttendStatusDTO> meetingAttendStatusDTOS;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public void setMeetingReservationId(Long meetingReservationId) { this.meetingReservationId = meetingReservationId; }
    public void setMeetingAttendStatusDTOS(List<MeetingAttendStatusDTO> list) { this.meetingAttendStatusDTOS = list; }
}
