/*
 * Holds one request option with code 1. The enum offers getCode but no fromCode.
 */
package com.taltevo.rest.parking;

/** How a verification request treats an earlier unverified one. */
public enum ParkingCarVerificationType {
    IGNORE_REPEAT_UN_AUTHORIZED((byte) 1);

    private final byte code;

    ParkingCarVerificationType(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
