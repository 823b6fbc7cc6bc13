/*
 * RestResponseBase envelope carrying a ParkingCardRequestDTO payload through getResponse and
 * setResponse.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class RequestParkingCardRestResponse extends RestResponseBase {
    private ParkingCardRequestDTO response;

    public ParkingCardRequestDTO getResponse() { return response; }
    public void setResponse(ParkingCardRequestDTO response) { this.response = response; }
}
