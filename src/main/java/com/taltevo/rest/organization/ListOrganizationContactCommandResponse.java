/*
 * Read-only list of contacts; it is null if the members field was never filled.
 */
package com.taltevo.rest.organization;

import java.util.List;

/** A company's contacts. */
public class ListOrganizationContactCommandResponse {
    private List<OrganizationContactDTO> members;

    public List<OrganizationContactDTO> getMembers() { return members; }
}
