/*
 * Looks up doors by a list of hardware ids within one organization; the setter keeps the list it
 * is given.
 */
package com.taltevo.rest.aclink;

public class GetDoorAccessByHardwareIdCommand {
    private Long organizationId;
    private java.util.List<String> hardwareIds;

    public Long getOrganizationId() { return organizationId; }
    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
    public java.util.List<String> getHardwareIds() { return hardwareIds; }
    public void setHardwareIds(java.util.List<String> hardwareIds) { this.hardwareIds = hardwareIds; }
}
