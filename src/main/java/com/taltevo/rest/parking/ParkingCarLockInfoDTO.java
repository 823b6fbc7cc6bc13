/*
 * Describes one car's lock state. Only plateNumber can be overwritten after the object is built.
 */
package com.taltevo.rest.parking;

/** A car in the lot and whether its plate may be locked (ParkingCarVerificationStatus code). */
public class ParkingCarLockInfoDTO {
    private String plateNumber;
    /**
     * Decode this with ParkingCarVerificationStatus.fromCode, which gives null for a null code or
     * an unknown one such as 3.
     */
    private Byte carVerificationFlag;
    private String flowCaseUrl;

    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
    public Byte getCarVerificationFlag() { return carVerificationFlag; }
    public String getFlowCaseUrl() { return flowCaseUrl; }
}
