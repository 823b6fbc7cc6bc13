/*
 * Read-only minutes of one meeting: who recorded them and when, whom they cover, the text and the
 * attachments.
 */
package com.taltevo.rest.meeting;

import java.util.List;

/** The minutes of a meeting. */
public class MeetingRecordDetailInfoDTO {
    /**
     * Carries the id of the reservation these minutes belong to.
     */
    private Long meetingReservationId;
    /**
     * operateDateTime is a Long, and this class does not fix its unit.
     */
    private Long operateDateTime;
    private String operatorName;
    private String memberNamesSummary;
    private String content;
    private List<MeetingAttachmentDTO> meetingAttachments;

    public Long getMeetingReservationId() { return meetingReservationId; }
    public Long getOperateDateTime() { return operateDateTime; }
    public String getOperatorName() { return operatorName; }
    public String getMemberNamesSummary() { return memberNamesSummary; }
    public String getContent() { return content; }
    public List<MeetingAttachmentDTO> getMeetingAttachments() { return meetingAttachments; }
}
