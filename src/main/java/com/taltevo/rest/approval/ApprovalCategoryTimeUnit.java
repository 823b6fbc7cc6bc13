/*
 * Each constant's code is the same text as its name, so name() and getCode() return equal strings.
 */
package com.taltevo.rest.approval;

/** The unit a leave category is taken in. */
public enum ApprovalCategoryTimeUnit {
    DAY("DAY"), HOUR("HOUR");

    private final String code;

    ApprovalCategoryTimeUnit(String code) { this.code = code; }

    public String getCode() { return code; }
}
