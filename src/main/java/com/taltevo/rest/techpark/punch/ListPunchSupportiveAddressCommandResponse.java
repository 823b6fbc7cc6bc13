package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.techpark.punch.admin.PunchWiFiDTO;

import java.util.List;

/**
 * Getter-only lists of the places where a punch is accepted: geographic circles and Wi-Fi access
 * points. Either list may be null.
 */
public class ListPunchSupportiveAddressCommandResponse {
    private List<PunchGeoPointDTO> geoPoints;
    private List<PunchWiFiDTO> wifis;

    public List<PunchGeoPointDTO> getGeoPoints() { return geoPoints; }
    public List<PunchWiFiDTO> getWifis() { return wifis; }
}
