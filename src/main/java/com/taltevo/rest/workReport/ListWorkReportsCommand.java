/*
 * Selects report kinds by owner type, owner id and module id; all three fields are write-only.
 */
package com.taltevo.rest.workReport;

public class ListWorkReportsCommand {
    private String ownerType;
    private Long ownerId;
    private Long moduleId;

    public void setOwnerType(String ownerType) { this.ownerType = ownerType; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public void setModuleId(Long moduleId) { this.moduleId = moduleId; }
}
