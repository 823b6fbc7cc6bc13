/*
 * Names one written report and its organization for a fetch; both ids are write-only.
 */
package com.taltevo.rest.workReport;

public class GetWorkReportValCommand {
    private Long reportValId;
    private Long organizationId;

    public void setReportValId(Long reportValId) { this.reportValId = reportValId; }
    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
}
