/*
 * The mutable value of one leave field, filled and read through plain getters and setters. The
 * start and end times are kept as strings, so nothing here parses them or checks that the end
 * comes after the start. The duration is a separate Double, so code that changes the times has to
 * set it again. The category is given twice, as restId and as restName, and each is set on its
 * own.
 */
package com.taltevo.rest.enterpriseApproval;

/** The value of an ask-for-leave form field as submitted: times, duration in days, unit, category. */
public class ComponentAskForLeaveValue {
    private String startTime;
    private String endTime;
    private Double duration;
    private String timeUnit;
    private Long restId;
    private String restName;

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public Double getDuration() { return duration; }
    public void setDuration(Double duration) { this.duration = duration; }
    public String getTimeUnit() { return timeUnit; }
    public void setTimeUnit(String timeUnit) { this.timeUnit = timeUnit; }
    public Long getRestId() { return restId; }
    public void setRestId(Long restId) { this.restId = restId; }
    public String getRestName() { return restName; }
    public void setRestName(String restName) { this.restName = restName; }
}
