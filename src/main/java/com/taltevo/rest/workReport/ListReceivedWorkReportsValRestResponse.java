/*
 * Pairs the RestResponseBase fields with one page of written reports and its next offset, which is
 * null until setResponse stores it.
 */
package com.taltevo.rest.workReport;

import com.taltevo.rest.RestResponseBase;

public class ListReceivedWorkReportsValRestResponse extends RestResponseBase {
    private ListWorkReportsValResponse response;

    public ListWorkReportsValResponse getResponse() { return response; }
    public void setResponse(ListWorkReportsValResponse response) { this.response = response; }
}
