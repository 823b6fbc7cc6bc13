/*
 * A request to leave one enterprise, named only by its id, which may be null.
 */
package com.taltevo.rest.enterprise;

public class LeaveEnterpriseCommand {
    private Long enterpriseId;

    public Long getEnterpriseId() { return enterpriseId; }
    public void setEnterpriseId(Long enterpriseId) { this.enterpriseId = enterpriseId; }
}
