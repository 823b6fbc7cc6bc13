package com.taltevo.rest.techpark.punch;

import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.techpark.punch.admin.ListApprovalCategoriesResponse;

/**
 * Envelope extending RestResponseBase whose payload, from the admin package, lists leave
 * categories together with a page address. It is null until setResponse stores it.
 */
public class PunchListApprovalCategoriesRestResponse extends RestResponseBase {
    private ListApprovalCategoriesResponse response;

    public ListApprovalCategoriesResponse getResponse() { return response; }
    public void setResponse(ListApprovalCategoriesResponse response) { this.response = response; }
}
