/*
 * Read-only plate and location text for one car.
 */
package com.taltevo.rest.parking;

/** Where a car stands in the lot. */
public class ParkingCarLocationDTO {
    private String plateNumber;
    private String location;

    public String getPlateNumber() { return plateNumber; }
    public String getLocation() { return location; }
}
