/*
 * Read-only address: its id plus the building and apartment names that describe it.
 */
package com.taltevo.rest.organization;

/** An address a company rents. */
public class OrgAddressDTO {
    private Long addressId;
    private String buildingName;
    private String apartmentName;

    public Long getAddressId() { return addressId; }
    public String getBuildingName() { return buildingName; }
    public String getApartmentName() { return apartmentName; }
}
