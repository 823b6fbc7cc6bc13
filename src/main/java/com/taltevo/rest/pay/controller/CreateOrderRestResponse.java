/*
 * Envelope extending RestResponseBase with a CreateOrderCommandResponse payload, which is null
 * until setResponse assigns it.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.pay.order.CreateOrderCommandResponse;

public class CreateOrderRestResponse extends RestResponseBase {
    private CreateOrderCommandResponse response;

    public CreateOrderCommandResponse getResponse() { return response; }
    public void setResponse(CreateOrderCommandResponse response) { this.response = response; }
}
