/*
 * Maps read states to boxed Byte codes: UNREAD is 0 and READ is 1.
 */
package com.taltevo.rest.workReport;

public enum WorkReportReadStatus {
    UNREAD((byte) 0), READ((byte) 1);

    private final Byte code;

    WorkReportReadStatus(Byte code) {
        this.code = code;
    }

    public Byte getCode() { return code; }
}
