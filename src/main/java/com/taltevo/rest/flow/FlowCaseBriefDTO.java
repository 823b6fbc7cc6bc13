/*
 * A read-only snapshot of one workflow case, with no setters. status is a Byte code and caseType a
 * String code; both are kept raw rather than as enums. The buttons come in two separate lists,
 * buttons and moreButtons, both holding FlowButtonDTO. lastStepTime and createTime are Date
 * objects returned exactly as held, so a caller that changes one of them also changes this object.
 * The current lane, by contrast, gives its enter time as a Long.
 */
package com.taltevo.rest.flow;

import java.util.Date;
import java.util.List;

/** A workflow case as its detail page shows it: state, current lane, buttons and body. */
public class FlowCaseBriefDTO {
    private Long id;
    private Byte status;
    private String caseType;
    private FlowLaneLogDTO currentLane;
    private Date lastStepTime;
    private Date createTime;
    private List<FlowButtonDTO> buttons;
    private List<FlowButtonDTO> moreButtons;
    private Long stepCount;
    private Long applyUserId;
    private Long currentNodeId;
    private String title;
    private String moduleName;
    private String content;
    private Long organizationId;
    private Long moduleId;

    public Long getId() { return id; }
    public Byte getStatus() { return status; }
    public String getCaseType() { return caseType; }
    public FlowLaneLogDTO getCurrentLane() { return currentLane; }
    public Date getLastStepTime() { return lastStepTime; }
    public Date getCreateTime() { return createTime; }
    public List<FlowButtonDTO> getButtons() { return buttons; }
    public List<FlowButtonDTO> getMoreButtons() { return moreButtons; }
    public Long getStepCount() { return stepCount; }
    public Long getApplyUserId() { return applyUserId; }
    public Long getCurrentNodeId() { return currentNodeId; }
    public String getTitle() { return title; }
    public String getModuleName() { return moduleName; }
    public String getContent() { return content; }
    public Long getOrganizationId() { return organizationId; }
    public Long getModuleId() { return moduleId; }
}
