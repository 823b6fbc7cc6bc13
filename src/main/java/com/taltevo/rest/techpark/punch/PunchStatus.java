/*
 * Single status constant LEAVEEARLY with byte code 2, compared against a day's clockStatus.
 */
package com.taltevo.rest.techpark.punch;

/** Clock status of the day (only the one the app tests for). */
public enum PunchStatus {
    LEAVEEARLY((byte) 2);

    private final byte code;

    PunchStatus(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
