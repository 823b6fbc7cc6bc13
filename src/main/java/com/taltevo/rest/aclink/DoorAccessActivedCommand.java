/*
 * Reports that a door was activated: the door id, the hardware id, a time value and a text
 * content; every field is boxed or text, so unset ones stay null.
 */
package com.taltevo.rest.aclink;

public class DoorAccessActivedCommand {
    private Long doorId;
    private String hardwareId;
    private Long time;
    private String content;

    public Long getDoorId() { return doorId; }
    public void setDoorId(Long doorId) { this.doorId = doorId; }
    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
