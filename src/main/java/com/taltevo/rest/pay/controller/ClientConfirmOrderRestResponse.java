/*
 * Pairs the common RestResponseBase envelope with a ClientOrderCommandResponse payload, which
 * stays null until setResponse fills it.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.pay.order.ClientOrderCommandResponse;

public class ClientConfirmOrderRestResponse extends RestResponseBase {
    private ClientOrderCommandResponse response;

    public ClientOrderCommandResponse getResponse() { return response; }
    public void setResponse(ClientOrderCommandResponse response) { this.response = response; }
}
