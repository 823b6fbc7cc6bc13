/*
 * Event carrying the list it was built with, not a copy, so changes made to that list after
 * posting are seen by every receiver.
 */
package com.taltevo.android.vendor.modual.park.event;

import com.taltevo.rest.parking.ParkingCardRequestTypeDTO;

import java.util.List;

/** The chosen lot's monthly-card types, for the open tabs. */
public class ChangeParkingLotEvent {
    public List<ParkingCardRequestTypeDTO> parkingCardRequestTypeDTOs;

    public ChangeParkingLotEvent(List<ParkingCardRequestTypeDTO> parkingCardRequestTypeDTOs) {
        this.parkingCardRequestTypeDTOs = parkingCardRequestTypeDTOs;
    }
}
