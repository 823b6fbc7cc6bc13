/*
 * Asks for the communities of one organization, named by its id.
 */
package com.taltevo.rest.organization;

public class ListOrganizationCommunityCommand {
    private Long organizationId;

    public void setOrganizationId(Long organizationId) { this.organizationId = organizationId; }
}
