/*
 * Binds an organization-package ListUserOrganizationsCommand to a path under rentalv2, and has the
 * answer parsed as ListUserOrganizationsRestResponse.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListUserOrganizationsCommand;
import com.taltevo.rest.organization.ListUserOrganizationsRestResponse;

public class ListUserOrganizationsRequest extends RestRequestBase {
    public ListUserOrganizationsRequest(Context context, ListUserOrganizationsCommand cmd) {
        super(context, cmd);
        setApi("/evh/rentalv2/listUserOrganizations");
        setResponseClazz(ListUserOrganizationsRestResponse.class);
    }
}
