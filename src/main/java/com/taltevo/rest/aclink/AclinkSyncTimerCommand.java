/*
 * Sets a controller's clock: the hardware id picks the controller, and currentTime is the time to
 * set.
 */
package com.taltevo.rest.aclink;

public class AclinkSyncTimerCommand {
    private String hardwareId;
    private Long currentTime;

    public String getHardwareId() { return hardwareId; }
    public void setHardwareId(String hardwareId) { this.hardwareId = hardwareId; }
    public Long getCurrentTime() { return currentTime; }
    public void setCurrentTime(Long currentTime) { this.currentTime = currentTime; }
}
