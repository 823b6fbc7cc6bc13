/*
 * A request for the local servers of one owner, given as an owner id plus an owner type code.
 */
package com.taltevo.rest.aclink;

public class ListLocalServerByOrgCommand {
    private Long ownerId;
    private Byte ownerType;

    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public Byte getOwnerType() { return ownerType; }
    public void setOwnerType(Byte ownerType) { this.ownerType = ownerType; }
}
