/*
 * RestResponseBase envelope whose payload is the RequestConfrimPwdPaymentCommandResponse type,
 * spelled as imported, and which stays null until setResponse stores one.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.pay.user.RequestConfrimPwdPaymentCommandResponse;

public class ConfirmPwdPaymentRestResponse extends RestResponseBase {
    private RequestConfrimPwdPaymentCommandResponse response;

    public RequestConfrimPwdPaymentCommandResponse getResponse() { return response; }
    public void setResponse(RequestConfrimPwdPaymentCommandResponse response) { this.response = response; }
}
