/*
 * Extends RestResponseBase with where one car stands, given as plate and location text.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class GetCarLocationRestResponse extends RestResponseBase {
    private ParkingCarLocationDTO response;

    public ParkingCarLocationDTO getResponse() { return response; }
    public void setResponse(ParkingCarLocationDTO response) { this.response = response; }
}
