/*
 * Posts a ListCurrentVideoCommand to the current-video path; the reply is read into
 * ListCurrentVideoRestResponse.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.aclink.ListCurrentVideoCommand;
import com.taltevo.rest.aclink.ListCurrentVideoRestResponse;

public class ListCurrentVideoRequest extends RestRequestBase {
    public ListCurrentVideoRequest(Context context, ListCurrentVideoCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/listCurrentVideo");
        setResponseClazz(ListCurrentVideoRestResponse.class);
    }
}
