/*
 * Holds a picked place as its text plus latitude and longitude. Being Serializable lets it be put
 * whole into a Bundle or an Intent extra.
 */
package com.taltevo.android.modual.address.model;

import java.io.Serializable;

/** A place picked on the map (also posted as an EventBus event). */
public class Address implements Serializable {
    private String address;
    private double latitude;
    private double longitude;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
