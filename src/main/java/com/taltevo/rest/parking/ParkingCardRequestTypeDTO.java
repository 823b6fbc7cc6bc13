/*
 * Read-only card kind, identified by a string id.
 */
package com.taltevo.rest.parking;

/** A kind of monthly card one can apply for. */
public class ParkingCardRequestTypeDTO {
    private String cardTypeId;

    public String getCardTypeId() { return cardTypeId; }
}
