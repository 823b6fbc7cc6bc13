/*
 * A request for exception warnings. It can filter by a list of camera ids, a type code, a start
 * time and an end time (both given as Long values) and a period type code, and it is paged by an
 * anchor. Every field is write-only and may stay null.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListExceptionWarningCommand {
    private List<Long> cameraIds;
    private Byte type;
    private Long startTime;
    private Long endTime;
    private Byte periodType;
    private Long pageAnchor;

    public void setCameraIds(List<Long> cameraIds) { this.cameraIds = cameraIds; }
    public void setType(Byte type) { this.type = type; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public void setPeriodType(Byte periodType) { this.periodType = periodType; }
    public void setPageAnchor(Long pageAnchor) { this.pageAnchor = pageAnchor; }
}
