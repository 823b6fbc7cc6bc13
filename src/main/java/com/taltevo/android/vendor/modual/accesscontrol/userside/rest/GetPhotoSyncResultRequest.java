/*
 * Request for the aclink getPhotoSyncResult endpoint, built from the context alone with no command
 * object; replies are parsed into GetPhotoSyncResultRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.userside.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.GetPhotoSyncResultRestResponse;

public class GetPhotoSyncResultRequest extends RestRequestBase {
    public GetPhotoSyncResultRequest(Context context) {
        super(context);
        setApi("/evh/aclink/getPhotoSyncResult");
        setResponseClazz(GetPhotoSyncResultRestResponse.class);
    }
}
