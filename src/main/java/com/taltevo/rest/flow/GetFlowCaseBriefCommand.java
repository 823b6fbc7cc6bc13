/*
 * A request naming one workflow case by id; the id is write-only.
 */
package com.taltevo.rest.flow;

public class GetFlowCaseBriefCommand {
    private Long flowCaseId;

    public void setFlowCaseId(Long flowCaseId) { this.flowCaseId = flowCaseId; }
}
