/*
 * The only owner kind is ORGANIZATIONS, and its string code differs from its constant name.
 */
package com.taltevo.rest.common;

/** Owner kinds of the platform's records. */
public enum EntityType {
    ORGANIZATIONS("EhOrganizations");

    private final String code;

    EntityType(String code) { this.code = code; }

    public String getCode() { return code; }
}
