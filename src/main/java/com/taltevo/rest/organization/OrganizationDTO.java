/*
 * Read-only company entry. Its memberStatus is decoded with OrganizationMemberStatus.fromCode.
 */
package com.taltevo.rest.organization;

/** A company the user belongs to: the user's contact name and membership there (OrganizationMemberStatus code). */
public class OrganizationDTO {
    private Long id;
    private String name;
    private String contactName;
    private Byte memberStatus;

    public Long getId() { return id; }
    public String getName() { return name; }
    public String getContactName() { return contactName; }
    public Byte getMemberStatus() { return memberStatus; }

    /** The label a chooser shows. */
    @Override
    public String toString() { return name; }
}
