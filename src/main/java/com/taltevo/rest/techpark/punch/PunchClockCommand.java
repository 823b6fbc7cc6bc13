package com.taltevo.rest.techpark.punch;

/**
 * Request for a normal punch. It carries the enterprise, an identification string, coordinates and
 * a Wi-Fi MAC as location evidence, and the punch type.
 */
public class PunchClockCommand {
    private Long enterpriseId;
    private String identification;
    private Double latitude;
    private Double longitude;
    /**
     * A MAC string, of the same kind as the macAddress held by PunchWiFiDTO.
     */
    private String wifiMac;
    private Byte punchType;

    public void setEnterpriseId(Long enterpriseId) { this.enterpriseId = enterpriseId; }
    public void setIdentification(String identification) { this.identification = identification; }
    public void setLatitude(Double latitude) { this.latitude = latitude; }
    public void setLongitude(Double longitude) { this.longitude = longitude; }
    public void setWifiMac(String wifiMac) { this.wifiMac = wifiMac; }
    /**
     * Holds a PunchType code, and it is the only field with a getter. PunchType.fromCode accepts
     * this Byte directly and returns null for unknown codes.
     */
    public Byte getPunchType() { return punchType; }
    public void setPunchType(Byte punchType) { this.punchType = punchType; }
}
