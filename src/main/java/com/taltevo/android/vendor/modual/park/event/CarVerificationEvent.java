/*
 * Event carrying one public flag, set by the constructor but still writable by any receiver.
 */
package com.taltevo.android.vendor.modual.park.event;

/** Whether the user has plates under verification in the lot, so the vehicle list is worth a shortcut. */
public class CarVerificationEvent {
    public boolean isAllowRedirect;

    public CarVerificationEvent(boolean isAllowRedirect) {
        this.isAllowRedirect = isAllowRedirect;
    }
}
