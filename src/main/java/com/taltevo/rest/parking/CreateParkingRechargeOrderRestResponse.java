/*
 * Extends RestResponseBase with a parking recharge order, carried as the shared CommonOrderDTO.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.order.CommonOrderDTO;

public class CreateParkingRechargeOrderRestResponse extends RestResponseBase {
    private CommonOrderDTO response;

    public CommonOrderDTO getResponse() { return response; }
    public void setResponse(CommonOrderDTO response) { this.response = response; }
}
