package com.taltevo.rest.enterprise;

import com.taltevo.rest.organization.OrganizationDTO;

import java.util.List;

public class ListUserOrganizationsResponse {
    private List<OrganizationDTO> dtos;

    public List<OrganizationDTO> getDtos() { return dtos; }
}
