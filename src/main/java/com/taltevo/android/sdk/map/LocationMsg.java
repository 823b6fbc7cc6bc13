/*
 * Immutable value that MapHelper builds once for each locate result and passes to a
 * LocateResultListener.
 */
package com.taltevo.android.sdk.map;

import java.util.List;

/**
 * One locate result. locateType uses the location-SDK codes the callers test: 61 satellite fix,
 * 161 network fix, 62 no basis to locate (e.g. no permission or timeout), 167 location switched off.
 */
public class LocationMsg {
    public static final int TYPE_GPS = 61;
    public static final int TYPE_NETWORK = 161;
    public static final int TYPE_FAILED = 62;
    public static final int TYPE_OFF = 167;

    /**
     * Both coordinates are 0 when the locate failed or location is off, so check locateType before
     * using them.
     */
    private final double latitude;
    private final double longitude;
    private final int locateType;
    /**
     * Null on a failed or switched-off result, and an empty list on a fix from MapHelper, because
     * no place names are looked up.
     */
    private final List<LocationPoi> poiList;

    public LocationMsg(double latitude, double longitude, int locateType, List<LocationPoi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locateType = locateType;
        this.poiList = poiList;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public int getLocateType() { return locateType; }
    public List<LocationPoi> getPoiList() { return poiList; }
}
