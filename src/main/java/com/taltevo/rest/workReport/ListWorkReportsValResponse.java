package com.taltevo.rest.workReport;

import java.util.List;

/**
 * Holds one page of written reports plus the offset for the next page; both are readable only and
 * may be null.
 */
public class ListWorkReportsValResponse {
    private Integer nextPageOffset;
    private List<WorkReportValDTO> reportVals;

    public Integer getNextPageOffset() { return nextPageOffset; }
    public List<WorkReportValDTO> getReportVals() { return reportVals; }
}
