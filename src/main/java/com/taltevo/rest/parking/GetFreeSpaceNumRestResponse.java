/*
 * Extends RestResponseBase with the number of free places in a lot.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class GetFreeSpaceNumRestResponse extends RestResponseBase {
    private ParkingFreeSpaceNumDTO response;

    public ParkingFreeSpaceNumDTO getResponse() { return response; }
    public void setResponse(ParkingFreeSpaceNumDTO response) { this.response = response; }
}
