/*
 * Full record of one door controller: its ids and names, link status and the caller's role,
 * firmware version, location down to floor and organization, the local AES key, creator, owner and
 * door type codes, and creation time; every field has a getter and setter.
 */
package com.taltevo.rest.aclink;

public class DoorAccessDTO {
    /**
     * The door's numeric id, which is what doorId means in the other DTOs.
     */
    private Long id;
    private String name;
    private String displayName;
    private String hardwareId;
    /**
     * linkStatus and role are boxed byte codes, so unset values stay null and need a null check
     * before unboxing.
     */
    private Byte linkStatus;
    /**
     * The caller's role for this one door; GetDoorAccessByHardwareIdResponse also carries a role,
     * but as a primitive byte.
     */
    private Byte role;
    private String version;
    private String address;
    private String description;
    /**
     * The key is held as plain text in the same object as the display fields.
     */
    private String localAesKey;
    private String creatorName;
    private String communityName;
    private String buildingName;
    private String floorName;
    private String organizationName;
    /**
     * A separate text from address; both can be set on their own.
     */
    private String addressDetail;
    private Byte ownerType;
    /**
     * To compare with DoorAccessType.getCode(), which returns a primitive byte, check this boxed
     * value for null first.
     */
    private Byte doorType;
    /**
     * A java.sql.Timestamp, unlike the Long millisecond times in the other DTOs; getTime() turns
     * it into milliseconds.
     */
    private java.sql.Timestamp createTime;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Byte getLinkStatus() { return linkStatus; }
    public void setLinkStatus(Byte linkStatus) { this.linkStatus = linkStatus; }
    public Byte getRole() { return role; }
    public void setRole(Byte role) { this.role = role; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLocalAesKey() { return localAesKey; }
    public void setLocalAesKey(String localAesKey) { this.localAesKey = localAesKey; }
    public String getCreatorName() { return creatorName; }
    public void setCreatorName(String creatorName) { this.creatorName = creatorName; }
    public String getCommunityName() { return communityName; }
    public void setCommunityName(String communityName) { this.communityName = communityName; }
    public String getBuildingName() { return buildingName; }
    public void setBuildingName(String buildingName) { this.buildingName = buildingName; }
    public String getFloorName() { return floorName; }
    public void setFloorName(String floorName) { this.floorName = floorName; }
    public String getOrganizationName() { return organizationName; }
    public void setOrganizationName(String organizationName) { this.organizationName = organizationName; }
    public String getAddressDetail() { return addressDetail; }
    public void setAddressDetail(String addressDetail) { this.addressDetail = addressDetail; }
    public Byte getOwnerType() { return ownerType; }
    public void setOwnerType(Byte ownerType) { this.ownerType = ownerType; }
    public Byte getDoorType() { return doorType; }
    public void setDoorType(Byte doorType) { this.doorType = doorType; }
    public java.sql.Timestamp getCreateTime() { return createTime; }
    public void setCreateTime(java.sql.Timestamp createTime) { this.createTime = createTime; }
}
