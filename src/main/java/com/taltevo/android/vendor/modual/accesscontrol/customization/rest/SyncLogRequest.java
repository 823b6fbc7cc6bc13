/*
 * Binds an AclinkLogCreateCommand to /evh/aclink/createAclinkLog and parses the reply as a
 * StringRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkLogCreateCommand;

public class SyncLogRequest extends RestRequestBase {
    public SyncLogRequest(Context context, AclinkLogCreateCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/createAclinkLog");
        setResponseClazz(StringRestResponse.class);
    }
}
