/*
 * Pairs each list with a byte code from 0 to 3. fromCode scans values() one by one, so any other
 * code, for example 7, returns null.
 */
package com.taltevo.rest.flow;

/** The list a case was found in. */
public enum FlowCaseSearchType {
    APPLIER((byte) 0), TODO_LIST((byte) 1), DONE_LIST((byte) 2), SUPERVISOR((byte) 3);

    private final byte code;

    FlowCaseSearchType(byte code) { this.code = code; }

    public byte getCode() { return code; }

    /** null for an unknown code. */
    public static FlowCaseSearchType fromCode(byte code) {
        for (FlowCaseSearchType t : values()) if (t.code == code) return t;
        return null;
    }
}
