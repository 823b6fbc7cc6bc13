/*
 * Asks for one plate's card applications in one lot, one page at a time.
 */
package com.taltevo.rest.parking;

/** The card applications of a plate in a lot. */
public class ListParkingCardRequestsCommand {
    private Long parkingLotId;
    private String plateNumber;
    /**
     * pageAnchor is a boxed Long that the caller sets before each page request; it may be left
     * null.
     */
    private Long pageAnchor;

    public Long getParkingLotId() { return parkingLotId; }
    public void setParkingLotId(Long parkingLotId) { this.parkingLotId = parkingLotId; }
    public String getPlateNumber() { return plateNumber; }
    public void setPlateNumber(String plateNumber) { this.plateNumber = plateNumber; }
    public Long getPageAnchor() { return pageAnchor; }
    public void setPageAnchor(Long pageAnchor) { this.pageAnchor = pageAnchor; }
}
