/*
 * Read-only invitee entry; askForLeaveReason holds the invitee's leave reason text and is null if
 * none was sent.
 */
package com.taltevo.rest.meeting;

/** One invitee of a meeting (sourceId: the user). */
public class MeetingInvitationDTO {
    private Long sourceId;
    private String sourceName;
    private String askForLeaveReason;

    public Long getSourceId() { return sourceId; }
    public String getSourceName() { return sourceName; }
    public String getAskForLeaveReason() { return askForLeaveReason; }
}
