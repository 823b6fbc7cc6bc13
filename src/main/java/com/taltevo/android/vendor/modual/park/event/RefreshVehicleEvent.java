/*
 * Event with one public flag, false until the poster sets it.
 */
package com.taltevo.android.vendor.modual.park.event;

/** Posted by the vehicle screens: whether the user has a bound vehicle. */
public class RefreshVehicleEvent {
    public boolean isBindVehicle;
}
