/*
 * Binds an AclinkSyncTimerCommand to /evh/aclink/syncTimer and parses the reply as a
 * SyncTimerRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.AclinkSyncTimerCommand;
import com.taltevo.rest.aclink.SyncTimerRestResponse;

public class SyncTimerRequest extends RestRequestBase {
    public SyncTimerRequest(Context context, AclinkSyncTimerCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/syncTimer");
        setResponseClazz(SyncTimerRestResponse.class);
    }
}
