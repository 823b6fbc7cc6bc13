/*
 * Holds one written report as read-only data, except readStatus, which can be changed in place,
 * for example to mark it read.
 */
package com.taltevo.rest.workReport;

/** One written work report (a value of a WorkReportDTO). readStatus: see WorkReportReadStatus. */
public class WorkReportValDTO {
    private Long id;
    private String reportName;
    private String applierName;
    /**
     * The time is a Long; the class fixes no unit for it.
     */
    private Long reportTime;
    private String content;
    private Byte readStatus;

    public Long getId() { return id; }
    public String getReportName() { return reportName; }
    public String getApplierName() { return applierName; }
    public Long getReportTime() { return reportTime; }
    public String getContent() { return content; }
    public Byte getReadStatus() { return readStatus; }
    public void setReadStatus(Byte readStatus) { this.readStatus = readStatus; }
}
