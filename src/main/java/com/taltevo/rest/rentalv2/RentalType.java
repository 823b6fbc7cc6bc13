/*
 * Booking-unit codes 0, 1 and 2. getCode boxes the byte, so it fits FindRentalSitesCommand's Byte
 * setter.
 */
package com.taltevo.rest.rentalv2;

/** How a site is booked: by hour, half day or day. */
public enum RentalType {
    HOUR((byte) 0), HALFDAY((byte) 1), DAY((byte) 2);

    private final byte code;

    RentalType(byte code) { this.code = code; }

    public Byte getCode() { return code; }
}
