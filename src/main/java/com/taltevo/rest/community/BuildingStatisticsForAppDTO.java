/*
 * A read-only building entry with an id and a name, as listed for a community.
 */
package com.taltevo.rest.community;

public class BuildingStatisticsForAppDTO {
    private Long buildingId;
    private String buildingName;

    public Long getBuildingId() { return buildingId; }
    public String getBuildingName() { return buildingName; }
}
