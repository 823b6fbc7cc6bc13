/*
 * Maps each report period to a byte code and back.
 */
package com.taltevo.rest.workReport;

/** The period a report covers. */
public enum WorkReportType {
    DAY((byte) 0), WEEK((byte) 1), MONTH((byte) 2);

    private final byte code;

    WorkReportType(byte code) {
        this.code = code;
    }

    /**
     * Returns null both for a null code and for any code that no period uses, such as 5.
     */
    public static WorkReportType fromCode(Byte code) {
        if (code == null) return null;
        for (WorkReportType t : values()) {
            if (t.code == code) return t;
        }
        return null;
    }
}
