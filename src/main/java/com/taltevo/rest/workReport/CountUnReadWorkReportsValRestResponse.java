/*
 * Pairs the common RestResponseBase fields with the unread-count payload, which stays null until
 * setResponse stores one.
 */
package com.taltevo.rest.workReport;

import com.taltevo.rest.RestResponseBase;

public class CountUnReadWorkReportsValRestResponse extends RestResponseBase {
    private CountUnReadWorkReportsValResponse response;

    public CountUnReadWorkReportsValResponse getResponse() { return response; }
    public void setResponse(CountUnReadWorkReportsValResponse response) { this.response = response; }
}
