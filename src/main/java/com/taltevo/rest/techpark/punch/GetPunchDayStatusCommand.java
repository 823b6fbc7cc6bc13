package com.taltevo.rest.techpark.punch;

/**
 * Request naming the enterprise whose punch state for today should be returned.
 */
public class GetPunchDayStatusCommand {
    private Long enterpriseId;

    public Long getEnterpriseId() { return enterpriseId; }
    public void setEnterpriseId(Long enterpriseId) { this.enterpriseId = enterpriseId; }
}
