/*
 * A read-only pair of a case id and the name of its flow node.
 */
package com.taltevo.rest.flow;

/** A case a "go to process" button leads to. */
public class FlowCaseGoToProcessDTO {
    private Long id;
    private String flowNodeName;

    public Long getId() { return id; }
    public String getFlowNodeName() { return flowNodeName; }
}
