/*
 * Single-constant enum whose getCode gives the primitive byte 0, for comparing against a status
 * byte.
 */
package com.taltevo.rest.parking;

/** Whether a card can be renewed online. */
public enum ParkingSupportOnlinePaidStatus {
    NOTSUPPORT((byte) 0);

    private final byte code;

    ParkingSupportOnlinePaidStatus(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
