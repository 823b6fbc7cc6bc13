/*
 * A mutable holder for one leave category; every field has a getter and a setter, and none of them
 * is checked. The balance appears twice: remainCount holds the number and remainCountDisplay holds
 * text. Setting one leaves the other unchanged, so code that changes the balance has to set both.
 * remainderFlag is a Byte code and timeUnit a String code, and timeUnitTipInfo is separate text
 * kept beside the unit.
 */
package com.taltevo.rest.approval;

/** A leave category of the organization: name, unit, remaining balance. */
public class ApprovalCategoryDTO {
    private Long id;
    private String categoryName;
    private Byte remainderFlag;
    private Double remainCount;
    private String remainCountDisplay;
    private String timeUnit;
    private String timeUnitTipInfo;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public Byte getRemainderFlag() { return remainderFlag; }
    public void setRemainderFlag(Byte remainderFlag) { this.remainderFlag = remainderFlag; }
    public Double getRemainCount() { return remainCount; }
    public void setRemainCount(Double remainCount) { this.remainCount = remainCount; }
    public String getRemainCountDisplay() { return remainCountDisplay; }
    public void setRemainCountDisplay(String remainCountDisplay) { this.remainCountDisplay = remainCountDisplay; }
    public String getTimeUnit() { return timeUnit; }
    public void setTimeUnit(String timeUnit) { this.timeUnit = timeUnit; }
    public String getTimeUnitTipInfo() { return timeUnitTipInfo; }
    public void setTimeUnitTipInfo(String timeUnitTipInfo) { this.timeUnitTipInfo = timeUnitTipInfo; }
}
