/*
 * Byte flag with NONEED as 0 and NEED as 1. getCode returns the value boxed as a Byte.
 */
package com.taltevo.rest.rentalv2;

public enum NormalFlag {
    NONEED((byte) 0), NEED((byte) 1);

    private final byte code;

    NormalFlag(byte code) { this.code = code; }

    public Byte getCode() { return code; }
}
