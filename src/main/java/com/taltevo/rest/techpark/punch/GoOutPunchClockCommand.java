/*
 * Setter-only request to record a punch away from the office. It carries the organization,
 * coordinates, a location description and an image URI, all boxed and able to stay null.
 */
package com.taltevo.rest.techpark.punch;

public class GoOutPunchClockCommand {
    private Long organizationId;
    private Double latitude;
    private Double longitude;
    private String locationInfo;
    private String imgUri;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public void setLocationInfo(String locationInfo) { this.locationInfo = locationInfo; }
    public void setImgUri(String imgUri) { this.imgUri = imgUri; }
}
