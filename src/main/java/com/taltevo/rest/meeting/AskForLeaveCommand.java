/*
 * Asks for leave from one meeting of an organization, giving the leave kind both as a Byte code
 * and as a display name, plus a reason.
 */
package com.taltevo.rest.meeting;

public class AskForLeaveCommand {
    private Long organizationId;
    private Long meetingReservationId;
    private Byte leaveType;
    private String leaveTypeName;
    private String reason;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public void setMeetingReservationId(Long meetingReservationId) { this.meetingReservationId = meetingReservationId; }
    /**
     * leaveType and leaveTypeName mirror the code and name pair that MeetingLeaveTypeDTO carries.
     */
    public void setLeaveType(Byte leaveType) { this.leaveType = leaveType; }
    public void setLeaveTypeName(String leaveTypeName) { this.leaveTypeName = leaveTypeName; }
    /**
     * reason is the only field here with a getter.
     */
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
}
