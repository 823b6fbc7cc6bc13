/*
 * A read-only single event log entry that holds only its text content.
 */
package com.taltevo.rest.flow;

public class FlowEventLogDTO {
    private String logContent;

    public String getLogContent() { return logContent; }
}
