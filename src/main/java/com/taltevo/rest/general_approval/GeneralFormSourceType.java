/*
 * A single source kind whose code is the same text as its constant name.
 */
package com.taltevo.rest.general_approval;

/** Where a general form comes from. */
public enum GeneralFormSourceType {
    GENERAL_APPROVE("GENERAL_APPROVE");

    private final String code;

    GeneralFormSourceType(String code) { this.code = code; }

    public String getCode() { return code; }
}
