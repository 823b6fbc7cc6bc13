/*
 * Short form of one door authorization: its id, the door by id, name and hardware id, an
 * authorization type code and the owner's name; it implements Serializable, so it can be passed as
 * a whole.
 */
package com.taltevo.rest.aclink;

import java.io.Serializable;

public class DoorAuthLiteDTO implements Serializable {
    private Long id;
    private Long doorId;
    private String doorName;
    private String hardwareId;
    /**
     * Boxed byte code, so it is null when absent; unbox it only after a check.
     */
    private Byte authType;
    private String ownerName;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public Long getDoorId() { return doorId; }
    public void setDoorId(Long doorId) { this.doorId = doorId; }
    public String getDoorName() { return doorName; }
    public void setDoorName(String doorName) { this.doorName = doorName; }
    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Byte getAuthType() { return authType; }
    public void setAuthType(Byte authType) { this.authType = authType; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
}
