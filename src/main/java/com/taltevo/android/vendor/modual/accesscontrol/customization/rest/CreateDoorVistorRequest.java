/*
 * Binds a CreateDoorVisitorCommand to /evh/aclink/createDoorVisitor and parses the reply as a
 * StringRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.CreateDoorVisitorCommand;

public class CreateDoorVistorRequest extends RestRequestBase {
    public CreateDoorVistorRequest(Context context, CreateDoorVisitorCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/createDoorVisitor");
        setResponseClazz(StringRestResponse.class);
    }
}
