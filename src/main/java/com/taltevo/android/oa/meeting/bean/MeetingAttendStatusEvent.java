/*
 * Pairs an invitee with the id of the attend-status category it moved into, both fixed at
 * construction. The id is a boxed Byte, so it can be null.
 */
package com.taltevo.android.oa.meeting.bean;

import com.taltevo.rest.meeting.MeetingInvitationDTO;

/** An invitee moved into the attend-status category with this id. */
public class MeetingAttendStatusEvent {
    private final Byte id;
    private final MeetingInvitationDTO dto;

    public MeetingAttendStatusEvent(Byte id, MeetingInvitationDTO dto) {
        this.id = id;
        this.dto = dto;
    }

    public Byte getId() { return id; }
    public MeetingInvitationDTO getDto() { return dto; }
}
