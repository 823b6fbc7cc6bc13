/*
 * A read-only description of one case button, with no setters. Its flowStepType is a raw string
 * code, and the go-to-process targets come as a list of FlowCaseGoToProcessDTO.
 */
package com.taltevo.rest.flow;

import java.util.List;

/** An action offered on a case: its step, what it needs, and where "go to process" leads. */
public class FlowButtonDTO {
    private Long id;
    private String buttonName;
    private String flowStepType;
    private Byte needProcessor;
    private Byte needSubject;
    private Byte needSelectBranch;
    private Long conditionNodeId;
    private Byte subjectRequiredFlag;
    private List<FlowCaseGoToProcessDTO> goToProcessFlowCase;
    private String param;

    public Long getId() { return id; }
    public String getButtonName() { return buttonName; }
    public String getFlowStepType() { return flowStepType; }
    /**
     * needProcessor and needSubject return 0 when the field is null, so callers can unbox them
     * directly; for example, a button with no needSubject value gives 0. needSelectBranch and
     * subjectRequiredFlag have no such default and can return null, so unboxing them can throw.
     */
    public Byte getNeedProcessor() { return needProcessor == null ? 0 : needProcessor; }
    public Byte getNeedSubject() { return needSubject == null ? 0 : needSubject; }
    public Byte getNeedSelectBranch() { return needSelectBranch; }
    public Long getConditionNodeId() { return conditionNodeId; }
    public Byte getSubjectRequiredFlag() { return subjectRequiredFlag; }
    public List<FlowCaseGoToProcessDTO> getGoToProcessFlowCase() { return goToProcessFlowCase; }
    /** Module data of the button, e.g. the order a pay button pays (JSON). */
    public String getParam() { return param; }
}
