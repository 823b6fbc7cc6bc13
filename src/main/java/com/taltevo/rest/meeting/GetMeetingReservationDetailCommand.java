/*
 * Requests the detail of one meeting by organization and reservation id; the answer arrives as
 * GetMeetingReservationDetailRestResponse.
 */
package com.taltevo.rest.meeting;

public class GetMeetingReservationDetailCommand {
    private Long organizationId;
    private Long meetingReservationId;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public void setMeetingReservationId(Long meetingReservationId) { this.meetingReservationId = meetingReservationId; }
}
