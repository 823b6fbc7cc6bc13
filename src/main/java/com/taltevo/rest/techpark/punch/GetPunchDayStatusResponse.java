/*
 * Getter-only snapshot of today's punch state: the day start, the current punch type and clock
 * status, the interval number, and the per-interval logs. punchType pairs with PunchType.fromCode
 * and clockStatus with PunchStatus codes.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

/** Today's attendance state; punchDate is the day's 00:00, rule times are offsets from it. */
public class GetPunchDayStatusResponse {
    private Long punchDate;
    private Byte punchType;
    private Byte clockStatus;
    private Integer punchIntervalNo;
    private Long punchNormalTime;
    private Long expiryTime;
    /**
     * The rule time inside each log is an offset from punchDate, so a rule time R is the absolute
     * instant punchDate + R.
     */
    private List<PunchIntevalLogDTO> intervals;

    public Long getPunchDate() { return punchDate; }
    public Byte getPunchType() { return punchType; }
    public Byte getClockStatus() { return clockStatus; }
    public Integer getPunchIntervalNo() { return punchIntervalNo; }
    public Long getPunchNormalTime() { return punchNormalTime; }
    public Long getExpiryTime() { return expiryTime; }
    public List<PunchIntevalLogDTO> getIntervals() { return intervals; }
}
