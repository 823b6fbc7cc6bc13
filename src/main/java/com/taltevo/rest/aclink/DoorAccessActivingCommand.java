/*
 * Request to activate a door controller: it names the hardware, its firmware version and RSA
 * public key, who owns it and in which group, and how it is named, displayed, located and
 * described.
 */
package com.taltevo.rest.aclink;

public class DoorAccessActivingCommand {
    private String hardwareId;
    private String firwareVer;
    /**
     * The controller's RSA public key, carried as text.
     */
    private String rsaAclinkPub;
    /**
     * ownerType and ownerId together name the owner; ownerType is a boxed byte code and may be
     * null.
     */
    private Byte ownerType;
    private Long ownerId;
    /**
     * A group id of the same kind AclinkGroupDTO carries as groupId.
     */
    private Long groupId;
    /**
     * name and displayName are kept apart here, just as DoorAccessDTO keeps them apart.
     */
    private String name;
    private String displayName;
    private String address;
    private String description;

    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public String getFirwareVer() { return firwareVer; }
    public void setFirwareVer(String firwareVer) { this.firwareVer = firwareVer; }
    public String getRsaAclinkPub() { return rsaAclinkPub; }
    public void setRsaAclinkPub(String rsaAclinkPub) { this.rsaAclinkPub = rsaAclinkPub; }
    public Byte getOwnerType() { return ownerType; }
    public void setOwnerType(Byte ownerType) { this.ownerType = ownerType; }
    public Long getOwnerId() { return ownerId; }
    public void setOwnerId(Long ownerId) { this.ownerId = ownerId; }
    public Long getGroupId() { return groupId; }
    public void setGroupId(Long groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
