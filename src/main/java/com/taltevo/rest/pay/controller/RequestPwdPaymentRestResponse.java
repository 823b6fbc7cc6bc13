/*
 * RestResponseBase envelope for a password payment request, carrying a
 * RequestPwdPaymentCommandResponse payload that is null until setResponse stores it.
 */
package com.taltevo.rest.pay.controller;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.pay.user.RequestPwdPaymentCommandResponse;

public class RequestPwdPaymentRestResponse extends RestResponseBase {
    private RequestPwdPaymentCommandResponse response;

    public RequestPwdPaymentCommandResponse getResponse() { return response; }
    public void setResponse(RequestPwdPaymentCommandResponse response) { this.response = response; }
}
