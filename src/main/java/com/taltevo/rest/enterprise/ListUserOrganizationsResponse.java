/*
 * Holds the user's organizations as a read-only, unpaged list that is returned by reference.
 */
package com.taltevo.rest.enterprise;

import java.util.List;
import com.taltevo.rest.organization.OrganizationDTO;

/** The user's companies. */
public class ListUserOrganizationsResponse {
    private List<OrganizationDTO> dtos;

    public List<OrganizationDTO> getDtos() { return dtos; }
}
