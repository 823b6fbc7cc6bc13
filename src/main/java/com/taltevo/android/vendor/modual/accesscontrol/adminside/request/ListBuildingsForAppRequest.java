/*
 * Sends a ListBuildingsForAppCommand to the community building-list path and sets
 * ListBuildingsForAppRestResponse as the reply type. Callers build it with a context and a filled
 * command, then queue it.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.community.ListBuildingsForAppCommand;
import com.taltevo.rest.community.ListBuildingsForAppRestResponse;

public class ListBuildingsForAppRequest extends RestRequestBase {
    public ListBuildingsForAppRequest(Context context, ListBuildingsForAppCommand cmd) {
        super(context, cmd);
        setApi("/evh/community/listBuildingsForApp");
        setResponseClazz(ListBuildingsForAppRestResponse.class);
    }
}
