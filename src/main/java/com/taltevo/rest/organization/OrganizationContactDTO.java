/*
 * Read-only contact entry: the name shown and the user id behind it.
 */
package com.taltevo.rest.organization;

/** A person in a company's contact list. */
public class OrganizationContactDTO {
    private String contactName;
    private Long targetId; // the person's user id

    public String getContactName() { return contactName; }
    public Long getTargetId() { return targetId; }
}
