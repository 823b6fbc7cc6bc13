/*
 * Holds everything the meeting detail screen shows in one object: schedule, room, participants,
 * status, content, leave options, the current user's own invitation, the attend-status groups and
 * the minutes. Most fields are read-only. Only status, showStatus and the minutes can be replaced
 * after the object is built.
 */
package com.taltevo.rest.meeting;

import java.util.List;

/** One meeting as the detail screen shows it. status: 1 running, 2 not started, 3 ended, 4 cancelled. */
public class MeetingReservationDetailDTO {
    private Long id;
    private String subject;
    /**
     * meetingDate, expectBeginTime and expectEndTime are Long values. This class neither fixes
     * their unit nor checks that the begin comes before the end.
     */
    private Long meetingDate;
    private Long expectBeginTime;
    private Long expectEndTime;
    private String meetingRoomName;
    private String memberNamesSummary;
    /**
     * status and showStatus are set separately and nothing here keeps them in step, so a caller
     * that changes status must also set a matching showStatus.
     */
    private Byte status;
    private String showStatus;
    private Long meetingSponsorUserId;
    private Long meetingManagerUserId;
    private String content;
    private List<MeetingAttachmentDTO> meetingAttachments;
    private List<MeetingLeaveTypeDTO> meetingLeaveTypeDTOS;
    /**
     * The current user's own invitation, held apart from the per-status invitee lists.
     */
    private MeetingInvitationDTO curUserInvitationDTO;
    private List<MeetingAttendStatusDTO> meetingAttendStatusDTOS;
    private MeetingRecordDetailInfoDTO meetingRecordDetailInfoDTO;

    public Long getId() { return id; }
    public String getSubject() { return subject; }
    public Long getMeetingDate() { return meetingDate; }
    public Long getExpectBeginTime() { return expectBeginTime; }
    public Long getExpectEndTime() { return expectEndTime; }
    public String getMeetingRoomName() { return meetingRoomName; }
    public String getMemberNamesSummary() { return memberNamesSummary; }
    public Byte getStatus() { return status; }
    public void setStatus(Byte status) { this.status = status; }
    public String getShowStatus() { return showStatus; }
    public void setShowStatus(String showStatus) { this.showStatus = showStatus; }
    public Long getMeetingSponsorUserId() { return meetingSponsorUserId; }
    public Long getMeetingManagerUserId() { return meetingManagerUserId; }
    public String getContent() { return content; }
    public List<MeetingAttachmentDTO> getMeetingAttachments() { return meetingAttachments; }
    public List<MeetingLeaveTypeDTO> getMeetingLeaveTypeDTOS() { return meetingLeaveTypeDTOS; }
    public MeetingInvitationDTO getCurUserInvitationDTO() { return curUserInvitationDTO; }
    public List<MeetingAttendStatusDTO> getMeetingAttendStatusDTOS() { return meetingAttendStatusDTOS; }
    public MeetingRecordDetailInfoDTO getMeetingRecordDetailInfoDTO() { return meetingRecordDetailInfoDTO; }
    /**
     * Replacing the minutes leaves the rest of the meeting as it was.
     */
    public void setMeetingRecordDetailInfoDTO(MeetingRecordDetailInfoDTO dto) { this.meetingRecordDetailInfoDTO = dto; }
}
