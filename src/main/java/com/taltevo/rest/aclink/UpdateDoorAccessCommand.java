/*
 * A request to update one door access, given by id, with a description, an address and
 * coordinates. Longitude and latitude are kept as strings, so no numeric parsing or range check
 * happens here.
 */
package com.taltevo.rest.aclink;

public class UpdateDoorAccessCommand {
    private Long id;
    private String description;
    private String longitude;
    private String latitude;
    private String address;

    public void setId(Long id) { this.id = id; }
    public void setDescription(String description) { this.description = description; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public void setAddress(String address) { this.address = address; }
}
