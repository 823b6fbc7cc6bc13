package com.taltevo.rest.techpark.punch;

/**
 * Getter-only punch result holding a code byte, matched against ClockCode, and a formatted time
 * string.
 */
public class PunchClockResponse {
    private Byte punchCode;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String punchTime;

    public Byte getPunchCode() { return punchCode; }
    public String getPunchTime() { return punchTime; }
}
