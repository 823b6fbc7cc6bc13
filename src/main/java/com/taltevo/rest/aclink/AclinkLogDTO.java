/*
 * Ties one opening to its door, authorization and key by id, and adds the controller's hardware id
 * and the event time in milliseconds.
 */
package com.taltevo.rest.aclink;

/** One door opening, for the open-door log. */
public class AclinkLogDTO {
    /**
     * The controller's id as text, separate from the numeric doorId.
     */
    private String hardwareId;
    private Long doorId;
    private Long authId;
    private Long keyId;
    private Long eventTimeMs;

    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Long getDoorId() { return doorId; }
    public void setDoorId(Long doorId) { this.doorId = doorId; }
    public Long getAuthId() { return authId; }
    public void setAuthId(Long authId) { this.authId = authId; }
    public Long getKeyId() { return keyId; }
    public void setKeyId(Long keyId) { this.keyId = keyId; }
    public Long getEventTimeMs() { return eventTimeMs; }
    public void setEventTimeMs(Long eventTimeMs) { this.eventTimeMs = eventTimeMs; }
}
