/*
 * Calls the local-cameras path with no command; the reply is read into
 * ListLocalCamerasRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListLocalCamerasRestResponse;

public class ListLocalCamerasRequest extends RestRequestBase {
    public ListLocalCamerasRequest(Context context) {
        super(context);
        setApi("/evh/aclink/listLocalCameras");
        setResponseClazz(ListLocalCamerasRestResponse.class);
    }
}
