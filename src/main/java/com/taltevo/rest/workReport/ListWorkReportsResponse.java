/*
 * Holds the report kinds as a list, returned as held rather than copied.
 */
package com.taltevo.rest.workReport;

import java.util.List;

public class ListWorkReportsResponse {
    private List<WorkReportDTO> reports;

    public List<WorkReportDTO> getReports() { return reports; }
}
