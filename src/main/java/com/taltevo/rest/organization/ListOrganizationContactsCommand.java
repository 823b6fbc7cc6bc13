/*
 * Asks for one organization's contacts, named by its id.
 */
package com.taltevo.rest.organization;

public class ListOrganizationContactsCommand {
    private Long organizationId;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
}
