/*
 * Extends RestResponseBase with the verification list, nested one level down inside
 * ListParkingCarVerificationsResponse.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class ListParkingCarVerificationsRestResponse extends RestResponseBase {
    private ListParkingCarVerificationsResponse response;

    public ListParkingCarVerificationsResponse getResponse() { return response; }
    public void setResponse(ListParkingCarVerificationsResponse response) { this.response = response; }
}
