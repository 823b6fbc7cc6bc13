package com.taltevo.rest.organization;

/** A person in a company's contact list. */
public class OrganizationContactDTO {
    private String contactName;

    public String getContactName() { return contactName; }
}
