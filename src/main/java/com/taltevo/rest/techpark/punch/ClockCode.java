/*
 * Single punch result code: SUCESS is byte 0, to compare against a response's punch code byte.
 */
package com.taltevo.rest.techpark.punch;

/** Result code of a punch. */
public enum ClockCode {
    SUCESS((byte) 0);

    private final byte code;

    ClockCode(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
