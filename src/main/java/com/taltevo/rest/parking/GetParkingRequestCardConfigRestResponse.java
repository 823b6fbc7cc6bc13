/*
 * Extends RestResponseBase with a ParkingRequestCardConfigDTO payload, which is null until set.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class GetParkingRequestCardConfigRestResponse extends RestResponseBase {
    private ParkingRequestCardConfigDTO response;

    public ParkingRequestCardConfigDTO getResponse() { return response; }
    public void setResponse(ParkingRequestCardConfigDTO response) { this.response = response; }
}
