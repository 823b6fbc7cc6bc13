/*
 * Setter-only query for approval categories, scoped by namespace and by an owner given as an id
 * plus a type string.
 */
package com.taltevo.rest.techpark.punch;

public class ListApprovalCategoriesCommand {
    private Integer namespaceId;
    private Long ownerId;
    private String ownerType;

    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public void setOwnerType(String ownerType) { this.ownerType = ownerType; }
}
