/*
 * Describes one page request for written reports; callers set only the filters they need, and
 * unset ones stay null.
 */
package com.taltevo.rest.workReport;

import java.util.List;

/** A page of work reports: owner, optional filters (appliers, period, report type, read status) and paging. */
public class ListWorkReportsValCommand {
    private String ownerType;
    private Long ownerId;
    private List<Long> applierIds;
    /**
     * Start and end of the period are separate Longs; the class enforces no order between them.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Offset and size are boxed, so a page left unset stays null; the offset is the only value
     * that can be read back.
     */
    private Integer pageOffset;
    private Integer pageSize;
    private Long reportId;
    /**
     * Boxed so it can stay unset; WorkReportReadStatus gives the codes, 0 for unread and 1 for
     * read.
     */
    private Byte readStatus;

    public void setOwnerType(String ownerType) { this.ownerType = ownerType; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public void setApplierIds(List<Long> applierIds) { this.applierIds = applierIds; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public Integer getPageOffset() { return pageOffset; }
    public void setPageOffset(Integer pageOffset) { this.pageOffset = pageOffset; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
    public void setReportId(Long reportId) { this.reportId = reportId; }
    public void setReadStatus(Byte readStatus) { this.readStatus = readStatus; }
}
