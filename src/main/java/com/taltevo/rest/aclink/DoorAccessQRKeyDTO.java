/*
 * A QR key for one door: the door's display name, the key's creation and expiry times, the
 * server's current time, how long one QR image lasts, the driver name and the key text.
 */
package com.taltevo.rest.aclink;

public class DoorAccessQRKeyDTO {
    private String doorDisplayName;
    private Long createTimeMs;
    private Long expireTimeMs;
    private Long currentTime;
    private Long qrImageTimeout;
    /**
     * Matched against the DoorAccessDriverType codes to pick the code maker.
     */
    private String qrDriver;
    private String qrCodeKey;

    public String getDoorDisplayName() { return doorDisplayName; }
    public Long getCreateTimeMs() { return createTimeMs; }
    public Long getExpireTimeMs() { return expireTimeMs; }
    public Long getCurrentTime() { return currentTime; }
    public Long getQrImageTimeout() { return qrImageTimeout; }
    public String getQrDriver() { return qrDriver; }
    public String getQrCodeKey() { return qrCodeKey; }
}
