/*
 * A request to delete one workflow case, given by id; the field is write-only.
 */
package com.taltevo.rest.flow;

public class DeleteFlowCaseCommand {
    private Long flowCaseId;

    public void setFlowCaseId(Long flowCaseId) { this.flowCaseId = flowCaseId; }
}
