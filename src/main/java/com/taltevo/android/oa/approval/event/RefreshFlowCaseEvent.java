/*
 * Carries the id of the changed case, fixed at construction, so receivers can tell which case
 * changed.
 */
package com.taltevo.android.oa.approval.event;

/** A case changed elsewhere; its detail page reloads. */
public class RefreshFlowCaseEvent {
    private final long flowCaseId;

    public RefreshFlowCaseEvent(long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public long getFlowCaseId() { return flowCaseId; }
}
