/*
 * Lowercase string codes for each part a user can play, exposed through getCode, with no reverse
 * lookup.
 */
package com.taltevo.rest.flow;

/** The part the user plays in a case. */
public enum FlowUserType {
    APPLIER("applier"), PROCESSOR("processor"), SUPERVISOR("supervisor"), NO_USER("no_user");

    private final String code;

    FlowUserType(String code) { this.code = code; }

    public String getCode() { return code; }
}
