/*
 * Lowercase string codes for flow entity kinds, read through getCode.
 */
package com.taltevo.rest.flow;

public enum FlowEntityType {
    FLOW_SELECTION("flow_selection"), FLOW_USER("flow_user");

    private final String code;

    FlowEntityType(String code) { this.code = code; }

    public String getCode() { return code; }
}
