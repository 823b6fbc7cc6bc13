/*
 * Read-only list of card applications, each carrying its queue ranking.
 */
package com.taltevo.rest.parking;

import java.util.List;

/** Card applications. */
public class ListParkingCardRequestResponse {
    private List<ParkingCardRequestDTO> requests;

    public List<ParkingCardRequestDTO> getRequests() { return requests; }
}
