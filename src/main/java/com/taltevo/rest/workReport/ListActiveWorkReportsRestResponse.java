/*
 * Pairs the RestResponseBase fields with a ListWorkReportsResponse of report kinds, which is null
 * until setResponse stores one.
 */
package com.taltevo.rest.workReport;

import com.taltevo.rest.RestResponseBase;

public class ListActiveWorkReportsRestResponse extends RestResponseBase {
    private ListWorkReportsResponse response;

    public ListWorkReportsResponse getResponse() { return response; }
    public void setResponse(ListWorkReportsResponse response) { this.response = response; }
}
