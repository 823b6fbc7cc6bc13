/*
 * Holds one report kind as read-only data: its id, name and period code; WorkReportType.fromCode
 * turns the code into an enum or null.
 */
package com.taltevo.rest.workReport;

/** A kind of work report the organization uses (reportType: see WorkReportType). */
public class WorkReportDTO {
    private Long reportId;
    private String reportName;
    private Byte reportType;

    public Long getReportId() { return reportId; }
    public String getReportName() { return reportName; }
    public Byte getReportType() { return reportType; }
}
