/*
 * Binds an AclinkRemoteOpenCommand to the /evh/aclink/remoteOpen endpoint and parses the reply as
 * a StringRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.AclinkRemoteOpenCommand;

public class AclinkRemoteOpenRequest extends RestRequestBase {
    public AclinkRemoteOpenRequest(Context context, AclinkRemoteOpenCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/remoteOpen");
        setResponseClazz(StringRestResponse.class);
    }
}
