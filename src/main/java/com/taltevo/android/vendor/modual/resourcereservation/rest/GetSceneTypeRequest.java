/*
 * Binds a GetSceneTypeCommand to the rentalv2 getResourceSceneType path and has the answer parsed
 * as GetSceneTypeRestResponse.
 */
package com.taltevo.android.vendor.modual.resourcereservation.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.rentalv2.GetSceneTypeCommand;
import com.taltevo.rest.rentalv2.GetSceneTypeRestResponse;

public class GetSceneTypeRequest extends RestRequestBase {
    public GetSceneTypeRequest(Context context, GetSceneTypeCommand cmd) {
        super(context, cmd);
        setApi("/evh/rentalv2/getResourceSceneType");
        setResponseClazz(GetSceneTypeRestResponse.class);
    }
}
