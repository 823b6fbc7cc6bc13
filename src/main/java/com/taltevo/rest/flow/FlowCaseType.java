/*
 * Lowercase string codes for case types, with a getter but no reverse lookup.
 */
package com.taltevo.rest.flow;

public enum FlowCaseType {
    /** A case with no track of its own. */
    DUMB("dumb");

    private final String code;

    FlowCaseType(String code) { this.code = code; }

    public String getCode() { return code; }
}
