/*
 * Names an organization within a namespace; both fields are write-only and stay null when unset.
 */
package com.taltevo.rest.workReport;

public class WorkReportOrgIdCommand {
    private Integer namespaceId;
    private Long organizationId;

    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
}
