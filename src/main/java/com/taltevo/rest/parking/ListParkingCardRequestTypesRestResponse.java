/*
 * Extends RestResponseBase with the card kinds one may apply for, given as a flat list rather than
 * a wrapper object.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListParkingCardRequestTypesRestResponse extends RestResponseBase {
    private List<ParkingCardRequestTypeDTO> response;

    public List<ParkingCardRequestTypeDTO> getResponse() { return response; }
    public void setResponse(List<ParkingCardRequestTypeDTO> response) { this.response = response; }
}
