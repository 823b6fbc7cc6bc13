/*
 * Binds a ListDoorAccessGroupCommand to /evh/aclink/listDoorAccessGroup and parses the reply as a
 * ListDoorAccessGroupRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListDoorAccessGroupCommand;
import com.taltevo.rest.aclink.ListDoorAccessGroupRestResponse;

public class ListDoorAccessGroupRequest extends RestRequestBase {
    public ListDoorAccessGroupRequest(Context context, ListDoorAccessGroupCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/listDoorAccessGroup");
        setResponseClazz(ListDoorAccessGroupRestResponse.class);
    }
}
