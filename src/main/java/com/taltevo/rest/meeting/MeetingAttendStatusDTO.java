/*
 * Groups a meeting's invitees under one attend-status category, keyed by a Byte id and shown with
 * a display name.
 */
package com.taltevo.rest.meeting;

import java.util.List;

/** One attend-status category of a meeting and the invitees in it. */
public class MeetingAttendStatusDTO {
    private Byte id;
    private String name;
    /**
     * Has a getter only, so changing the invitee list through its setter leaves this summary text
     * as it was.
     */
    private String membersSummaryName;
    private List<MeetingInvitationDTO> meetingInvitationDTOS;

    public Byte getId() { return id; }
    public void setId(Byte id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMembersSummaryName() { return membersSummaryName; }
    public List<MeetingInvitationDTO> getMeetingInvitationDTOS() { return meetingInvitationDTOS; }
    public void setMeetingInvitationDTOS(List<MeetingInvitationDTO> list) { this.meetingInvitationDTOS = list; }
}
