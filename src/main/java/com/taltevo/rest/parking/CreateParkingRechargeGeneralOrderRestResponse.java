/*
 * Extends RestResponseBase with a payload that holds only the pay page URL.
 */
package com.taltevo.rest.parking;

import com.taltevo.rest.RestResponseBase;

public class CreateParkingRechargeGeneralOrderRestResponse extends RestResponseBase {
    private PayUrl response;

    public PayUrl getResponse() { return response; }
    public void setResponse(PayUrl response) { this.response = response; }

    /** The order's web pay page. */
    public static class PayUrl {
        private String payUrl;

        public String getPayUrl() { return payUrl; }
    }
}
