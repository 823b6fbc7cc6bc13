/*
 * Binds a SetFacialRecognitionPhotoCommand to /evh/aclink/setFacialRecognitionPhoto and parses the
 * reply as a StringRestResponse; the constructor only configures RestRequestBase.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization.rest;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.StringRestResponse;
import com.taltevo.rest.aclink.SetFacialRecognitionPhotoCommand;

public class SetFacialRecognitionPhotoRequest extends RestRequestBase {
    public SetFacialRecognitionPhotoRequest(Context context, SetFacialRecognitionPhotoCommand cmd) {
        super(context, cmd);
        setApi("/evh/aclink/setFacialRecognitionPhoto");
        setResponseClazz(StringRestResponse.class);
    }
}
