/*
 * Read-only list of plate verifications; it is null if none was sent.
 */
package com.taltevo.rest.parking;

import java.util.List;

/** The user's plate verifications in a lot. */
public class ListParkingCarVerificationsResponse {
    private List<ParkingCarVerificationDTO> requests;

    public List<ParkingCarVerificationDTO> getRequests() { return requests; }
}
