/*
 * Immutable holder for one place name; results from MapHelper carry none of these.
 */
package com.taltevo.android.sdk.map;

/** A named place at a fix. */
public class LocationPoi {
    private final String poiName;

    public LocationPoi(String poiName) {
        this.poiName = poiName;
    }

    public String getPoiName() { return poiName; }
}
