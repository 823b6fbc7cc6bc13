/*
 * Extends RestResponseBase with the renewal quote for an expired card, which is null until set.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class GetExpiredRechargeInfoRestResponse extends RestResponseBase {
    private ParkingExpiredRechargeInfoDTO response;

    public ParkingExpiredRechargeInfoDTO getResponse() { return response; }
    public void setResponse(ParkingExpiredRechargeInfoDTO response) { this.response = response; }
}
