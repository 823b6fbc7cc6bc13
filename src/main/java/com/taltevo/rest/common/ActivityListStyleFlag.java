/*
 * A single list style constant with byte code 0, exposed through getCode.
 */
package com.taltevo.rest.common;

public enum ActivityListStyleFlag {
    ZUOLIN_COMMON((byte) 0);

    private final byte code;

    ActivityListStyleFlag(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
