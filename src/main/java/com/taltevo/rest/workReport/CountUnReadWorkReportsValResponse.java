/*
 * Holds the count of unread work reports as a nullable Integer, readable only.
 */
package com.taltevo.rest.workReport;

public class CountUnReadWorkReportsValResponse {
    private Integer unReadCount;

    public Integer getUnReadCount() { return unReadCount; }
}
