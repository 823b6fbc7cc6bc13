/*
 * Extends RestResponseBase with the parking lots as a flat list, which is null until set.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListParkingLotsRestResponse extends RestResponseBase {
    private List<ParkingLotDTO> response;

    public List<ParkingLotDTO> getResponse() { return response; }
    public void setResponse(List<ParkingLotDTO> response) { this.response = response; }
}
