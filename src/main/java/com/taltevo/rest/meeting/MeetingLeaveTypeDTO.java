/*
 * A display name paired with the Byte leave code it stands for; read-only.
 */
package com.taltevo.rest.meeting;

/** A leave reason the invitee can pick. */
public class MeetingLeaveTypeDTO {
    private String name;
    private Byte leaveType;

    public String getName() { return name; }
    public Byte getLeaveType() { return leaveType; }
}
