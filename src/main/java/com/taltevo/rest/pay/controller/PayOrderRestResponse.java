/*
 * Envelope extending RestResponseBase with a PayOrderCommandResponse payload, which stays null
 * until set through setResponse.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.pay.order.PayOrderCommandResponse;

public class PayOrderRestResponse extends RestResponseBase {
    private PayOrderCommandResponse response;

    public PayOrderCommandResponse getResponse() { return response; }
    public void setResponse(PayOrderCommandResponse response) { this.response = response; }
}
