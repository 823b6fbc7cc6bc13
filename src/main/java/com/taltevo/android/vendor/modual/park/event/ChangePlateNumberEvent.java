/*
 * Event carrying one public plate string, set by the constructor; it may be null.
 */
package com.taltevo.android.vendor.modual.park.event;

/** The plate the user last entered, for the other tabs. */
public class ChangePlateNumberEvent {
    public String plateNumber;

    public ChangePlateNumberEvent(String plateNumber) {
        this.plateNumber = plateNumber;
    }
}
