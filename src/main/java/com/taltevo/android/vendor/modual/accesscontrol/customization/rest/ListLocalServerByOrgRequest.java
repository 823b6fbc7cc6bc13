/*
 * Binds a ListLocalServerByOrgCommand to /evh/aclink/listLocalServerByOrg and parses the reply as
 * a ListLocalServerByOrgRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListLocalServerByOrgCommand;
import com.taltevo.rest.aclink.ListLocalServerByOrgRestResponse;

public class ListLocalServerByOrgRequest extends RestRequestBase {
    public ListLocalServerByOrgRequest(Context context, ListLocalServerByOrgCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/listLocalServerByOrg");
        setResponseClazz(ListLocalServerByOrgRestResponse.class);
    }
}
