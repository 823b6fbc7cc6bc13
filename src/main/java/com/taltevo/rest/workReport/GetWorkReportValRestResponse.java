/*
 * Pairs the RestResponseBase fields with one WorkReportValDTO, which is null until setResponse
 * stores it.
 */
package com.taltevo.rest.workReport;

import com.taltevo.rest.RestResponseBase;

public class GetWorkReportValRestResponse extends RestResponseBase {
    private WorkReportValDTO response;

    public WorkReportValDTO getResponse() { return response; }
    public void setResponse(WorkReportValDTO response) { this.response = response; }
}
