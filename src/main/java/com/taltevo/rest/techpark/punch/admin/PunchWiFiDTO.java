/*
 * Getter-only holder of one access point's MAC address string.
 */
package com.taltevo.rest.techpark.punch.admin;

/** An allowed Wi-Fi access point; macAddress is its BSSID. */
public class PunchWiFiDTO {
    private String macAddress;

    public String getMacAddress() { return macAddress; }
}
