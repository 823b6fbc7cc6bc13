/*
 * Request that grants a visitor access to one door: the visitor's phone, name and organization,
 * the namespace, an authorization rule type with a total count, the validity window in
 * milliseconds, a description and any custom form inputs.
 */
package com.taltevo.rest.aclink;

public class CreateDoorVisitorCommand {
    private String phone;
    private Long doorId;
    /**
     * Boxed Integer, like totalAuthAmount, so an unset value is null rather than 0.
     */
    private Integer namespaceId;
    private String userName;
    /**
     * A byte code that goes with totalAuthAmount; both are boxed and may be left null.
     */
    private Byte authRuleType;
    private Integer totalAuthAmount;
    /**
     * validFromMs and validEndMs bound the visit in milliseconds; each is a boxed Long and stays
     * null until set.
     */
    private Long validFromMs;
    private Long validEndMs;
    private String organization;
    private String description;
    /**
     * One CreateCustomFieldCommand per custom field; the setter stores the list it is given, and
     * the getter returns that same list, so changes made later by the caller show through.
     */
    private java.util.List<CreateCustomFieldCommand> customInputs;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public Long getDoorId() { return doorId; }
    public void setDoorId(Long doorId) { this.doorId = doorId; }
    public Integer getNamespaceId() { return namespaceId; }
    public void setNamespaceId(Integer namespaceId) { this.namespaceId = namespaceId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public Byte getAuthRuleType() { return authRuleType; }
    public void setAuthRuleType(Byte authRuleType) { this.authRuleType = authRuleType; }
    public Integer getTotalAuthAmount() { return totalAuthAmount; }
    public void setTotalAuthAmount(Integer totalAuthAmount) { this.totalAuthAmount = totalAuthAmount; }
    public Long getValidFromMs() { return validFromMs; }
    public void setValidFromMs(Long validFromMs) { this.validFromMs = validFromMs; }
    public Long getValidEndMs() { return validEndMs; }
    public void setValidEndMs(Long validEndMs) { this.validEndMs = validEndMs; }
    public String getOrganization() { return organization; }
    public void setOrganization(String organization) { this.organization = organization; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public java.util.List<CreateCustomFieldCommand> getCustomInputs() { return customInputs; }
    public void setCustomInputs(java.util.List<CreateCustomFieldCommand> customInputs) { this.customInputs = customInputs; }
}
