/*
 * Carries one nullable Integer: the storey a QR door key is authorized for.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.model;

/** A QR door key; the storey it opens for. */
public class QrKey {
    private Integer authStorey;

    public void setAuthStorey(Integer authStorey) { this.authStorey = authStorey; }
}
