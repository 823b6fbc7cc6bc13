/*
 * Names a car by lot id and plate so its lock information can be fetched; both fields can be set
 * and read.
 */
package com.taltevo.rest.parking;

/** A lot and a plate to look up. */
public class GetParkingCarLockInfoCommand {
    private Long parkingLotId;
    private String plateNumber;

    public Long getParkingLotId() { return parkingLotId; }
    public void setParkingLotId(Long parkingLotId) { this.parkingLotId = parkingLotId; }
    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
}
