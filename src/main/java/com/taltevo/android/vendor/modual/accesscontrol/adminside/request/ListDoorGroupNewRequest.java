/*
 * Sends a ListDoorGroupCommand to the newer door-group list path and sets
 * ListDoorGroupNewRestResponse as the type of the reply. Callers build it with a context and a
 * filled command.
 */
package com.taltevo.android.vendor.modual.accesscontrol.adminside.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListDoorGroupCommand;
import com.taltevo.rest.aclink.ListDoorGroupNewRestResponse;

public class ListDoorGroupNewRequest extends RestRequestBase {
    public ListDoorGroupNewRequest(Context context, ListDoorGroupCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/listDoorGroupNew");
        setResponseClazz(ListDoorGroupNewRestResponse.class);
    }
}
