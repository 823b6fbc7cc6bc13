/*
 * Sends a ListOrganizationCommunityCommand to the organization-communities path. The reply is
 * typed only as the base RestResponseBase, so this class gives callers no typed payload beyond
 * that base.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.organization.ListOrganizationCommunityCommand;
import com.taltevo.rest.RestResponseBase;

public class ListOrganizationCommunityRequest extends RestRequestBase {
    public ListOrganizationCommunityRequest(Context context, ListOrganizationCommunityCommand cmd) {
        super(context, cmd);
        setApi("/evh/org/listOrganizationCommunities");
        setResponseClazz(RestResponseBase.class);
    }
}
