/*
 * A request naming an owner by id and type code; both fields are write-only.
 */
package com.taltevo.rest.aclink;

public class ListDoorGroupCommand {
    private Long ownerId;
    private Byte ownerType;

    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public void setOwnerType(Byte ownerType) { this.ownerType = ownerType; }
}
