/*
 * Extends RestResponseBase with a response field that nests the contact list one level down,
 * inside ListOrganizationContactCommandResponse.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;

public class ListOrganizationContactsRestResponse extends RestResponseBase {
    private ListOrganizationContactCommandResponse response;

    public ListOrganizationContactCommandResponse getResponse() { return response; }
    public void setResponse(ListOrganizationContactCommandResponse response) { this.response = response; }
}
