package com.taltevo.rest.techpark.punch;

/**
 * Getter-only log holding a rule time as an offset from the day's punchDate.
 */
public class PunchLogDTO {
    private Long ruleTime;

    public Long getRuleTime() { return ruleTime; }
}
