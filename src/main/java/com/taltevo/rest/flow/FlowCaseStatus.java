/*
 * Byte codes for case states, starting at 2; there is no reverse lookup.
 */
package com.taltevo.rest.flow;

public enum FlowCaseStatus {
    PROCESS((byte) 2), FINISHED((byte) 3), ABSORTED((byte) 4), SUSPEND((byte) 5);

    private final byte code;

    FlowCaseStatus(byte code) { this.code = code; }

    public byte getCode() { return code; }
}
