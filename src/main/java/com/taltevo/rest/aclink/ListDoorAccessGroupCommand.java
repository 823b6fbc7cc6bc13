/*
 * A request to list door access groups for one owner. The owner is identified by the pair of an
 * owner type code and an owner id, and the result is limited by an optional page size; all three
 * fields are boxed and may be left null.
 */
package com.taltevo.rest.aclink;

public class ListDoorAccessGroupCommand {
    private Byte ownerType;
    private Long ownerId;
    private Integer pageSize;

    public Byte getOwnerType() { return ownerType; }
    public void setOwnerType(Byte ownerType) { this.ownerType = ownerType; }
    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
