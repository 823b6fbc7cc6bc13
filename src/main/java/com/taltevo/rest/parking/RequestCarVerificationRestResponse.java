/*
 * RestResponseBase envelope whose response field holds the car verification result, null until
 * setResponse is called.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class RequestCarVerificationRestResponse extends RestResponseBase {
    private ParkingCarVerificationDTO response;

    public ParkingCarVerificationDTO getResponse() { return response; }
    public void setResponse(ParkingCarVerificationDTO response) { this.response = response; }
}
