/*
 * A write-only request that fires a button. It carries the case and button ids, a step count,
 * optional text content and image strings, and an entity id, a title and a flowEntityType string
 * code. Every field is a nullable box, and nothing here checks which of them a given button needs.
 */
package com.taltevo.rest.flow;

import java.util.List;

/** Fires a button of the case at its current step. */
public class FlowFireButtonCommand {
    private Long flowCaseId;
    private Long buttonId;
    private Long stepCount;
    private String content;
    private List<String> images;
    private Long entityId;
    private String title;
    private String flowEntityType;

    public void setFlowCaseId(Long flowCaseId) { this.flowCaseId = flowCaseId; }
    public void setButtonId(Long buttonId) { this.buttonId = buttonId; }
    public void setStepCount(Long stepCount) { this.stepCount = stepCount; }
    public void setContent(String content) { this.content = content; }
    public void setImages(List<String> images) { this.images = images; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
    public void setTitle(String title) { this.title = title; }
    public void setFlowEntityType(String flowEntityType) { this.flowEntityType = flowEntityType; }
}
