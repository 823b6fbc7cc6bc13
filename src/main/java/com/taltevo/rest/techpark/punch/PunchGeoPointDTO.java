/*
 * Getter-only circle: for example, a distance of 200 accepts points within 200 metres of the
 * centre.
 */
package com.taltevo.rest.techpark.punch;

/** An allowed place: centre and radius (distance, metres). */
public class PunchGeoPointDTO {
    private Double latitude;
    private Double longitude;
    private Double distance;

    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public Double getDistance() { return distance; }
}
