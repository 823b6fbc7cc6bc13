/*
 * RestResponseBase envelope whose SmartCardVerifyResponse payload, the barcode check result, is
 * null until setResponse stores one.
 */
package com.taltevo.rest.user;

import com.taltevo.rest.RestResponseBase;

public class SmartCardBarcodeVerifyRestResponse extends RestResponseBase {
    private SmartCardVerifyResponse response;

    public SmartCardVerifyResponse getResponse() {
        return response;
    }

    public void setResponse(SmartCardVerifyResponse response) {
        this.response = response;
    }
}
