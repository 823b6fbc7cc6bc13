/*
 * Read-only plate of one verification request.
 */
package com.taltevo.rest.parking;

/** A plate the user asked to have verified. */
public class ParkingCarVerificationDTO {
    private String plateNumber;

    public String getPlateNumber() { return plateNumber; }
}
