/*
 * Extends RestResponseBase with the company's rented addresses as a list, which is null until set.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListOrganizationAddressesRestResponse extends RestResponseBase {
    private List<OrgAddressDTO> response;

    public List<OrgAddressDTO> getResponse() { return response; }
    public void setResponse(List<OrgAddressDTO> response) { this.response = response; }
}
