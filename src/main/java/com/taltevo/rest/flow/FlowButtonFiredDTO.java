/*
 * Read-only; flowStepType is a string code, not a FlowStepType value.
 */
package com.taltevo.rest.flow;

/** The step the server ran for a fired button. */
public class FlowButtonFiredDTO {
    private String flowStepType;

    public String getFlowStepType() { return flowStepType; }
}
