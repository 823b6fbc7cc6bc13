/*
 * Extends RestResponseBase with the plate's monthly cards as a list, since one plate may have
 * several.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class GetParkingCardsRestResponse extends RestResponseBase {
    private List<ParkingCardDTO> response;

    public List<ParkingCardDTO> getResponse() { return response; }
    public void setResponse(List<ParkingCardDTO> response) { this.response = response; }
}
