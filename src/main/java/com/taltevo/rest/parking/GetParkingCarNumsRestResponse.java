/*
 * Extends RestResponseBase with the car count, wrapped in GetParkingCarNumsResponse.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class GetParkingCarNumsRestResponse extends RestResponseBase {
    private GetParkingCarNumsResponse response;

    public GetParkingCarNumsResponse getResponse() { return response; }
    public void setResponse(GetParkingCarNumsResponse response) { this.response = response; }
}
