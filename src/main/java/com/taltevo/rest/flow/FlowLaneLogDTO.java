/*
 * A read-only lane record: its name, its enter time as a Long rather than a Date, and its list of
 * event logs.
 */
package com.taltevo.rest.flow;

import java.util.List;

/** The lane a case is in, with its event logs (oldest first). */
public class FlowLaneLogDTO {
    private String laneName;
    private Long laneEnterTime;
    private List<FlowEventLogDTO> logs;

    public String getLaneName() { return laneName; }
    public Long getLaneEnterTime() { return laneEnterTime; }
    public List<FlowEventLogDTO> getLogs() { return logs; }
}
