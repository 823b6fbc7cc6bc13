/*
 * Setter-only query for listing rental sites. It is filtered by place, resource type, booking
 * mode, time span, capacity range and structures, and it is paged through anchor and pageSize.
 * Every field is boxed, so any filter left unset stays null.
 */
package com.taltevo.rest.rentalv2;

import java.util.List;

/** One page of the rental sites for a day ([showTimeStart, showTimeEnd)); anchor null is the first page. */
public class FindRentalSitesCommand {
    private Long communityId;
    private Long organizationId;
    private Long resourceTypeId;
    /**
     * Takes a RentalType code: 0 for hour, 1 for half day, 2 for day. RentalType.getCode already
     * returns a Byte, so it can be passed here directly.
     */
    private Byte rentalType;
    private Long startTime;
    private Long endTime;
    /**
     * The two half-day periods sit alongside startTime and endTime, and they matter for the
     * half-day rental type.
     */
    private Byte startHalfDayPeriod;
    private Byte endHalfDayPeriod;
    /**
     * Lower and upper capacity bounds. Either one can stay null to leave that side of the range
     * open.
     */
    private Integer peopleSpecLeast;
    private Integer peopleSpecMost;
    private List<Long> structures;
    /**
     * The interval is half-open: for a one-day window, showTimeEnd equals the next day's start, so
     * anything at exactly showTimeEnd falls outside it.
     */
    private Long showTimeStart;
    private Long showTimeEnd;
    /**
     * This is the only field with a getter, so a caller can read back whether the command asks for
     * the first page (null) or a later one.
     */
    private Long anchor;
    /**
     * sceneType and allowRent have the same names and types as GetSceneTypeResponse's fields, so
     * those values can be copied across unchanged.
     */
    private String sceneType;
    private Byte allowRent;
    private Integer pageSize;

    public void setCommunityId(Long communityId) { this.communityId = communityId; }
    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public void setResourceTypeId(Long resourceTypeId) { this.resourceTypeId = resourceTypeId; }
    public void setRentalType(Byte rentalType) { this.rentalType = rentalType; }
    public void setStartTime(Long startTime) { this.startTime = startTime; }
    public void setEndTime(Long endTime) { this.endTime = endTime; }
    public void setStartHalfDayPeriod(Byte startHalfDayPeriod) { this.startHalfDayPeriod = startHalfDayPeriod; }
    public void setEndHalfDayPeriod(Byte endHalfDayPeriod) { this.endHalfDayPeriod = endHalfDayPeriod; }
    public void setPeopleSpecLeast(Integer peopleSpecLeast) { this.peopleSpecLeast = peopleSpecLeast; }
    public void setPeopleSpecMost(Integer peopleSpecMost) { this.peopleSpecMost = peopleSpecMost; }
    public void setStructures(List<Long> structures) { this.structures = structures; }
    public void setShowTimeStart(Long showTimeStart) { this.showTimeStart = showTimeStart; }
    public void setShowTimeEnd(Long showTimeEnd) { this.showTimeEnd = showTimeEnd; }
    public Long getAnchor() { return anchor; }
    public void setAnchor(Long anchor) { this.anchor = anchor; }
    public void setSceneType(String sceneType) { this.sceneType = sceneType; }
    public void setAllowRent(Byte allowRent) { this.allowRent = allowRent; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
