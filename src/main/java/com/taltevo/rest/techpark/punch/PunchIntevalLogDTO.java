/*
 * Getter-only interval wrapper. The list may be null or hold fewer than two logs, so check its
 * size before reading index 1.
 */
package com.taltevo.rest.techpark.punch;

import java.util.List;

/** One work interval of the day: log 0 is on duty, log 1 off duty. */
public class PunchIntevalLogDTO {
    private List<PunchLogDTO> punchLogs;

    public List<PunchLogDTO> getPunchLogs() { return punchLogs; }
}
