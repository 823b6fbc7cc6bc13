/*
 * Sends a SmartCardVerifyCommand to the barcode verify API and parses the answer as
 * SmartCardBarcodeVerifyRestResponse, with no response hook of its own.
 */
package com.taltevo.android.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SmartCardBarcodeVerifyRestResponse;
import com.taltevo.rest.user.SmartCardVerifyCommand;

/** Debug check of a smart card barcode by the server. */
public class SmartCardBarcodeVerifyRequest extends RestRequestBase {
    public SmartCardBarcodeVerifyRequest(Context context, SmartCardVerifyCommand cmd) {
        super(context, cmd);
        setApi("/evh/user/verifySmartCardBarCode");
        setResponseClazz(SmartCardBarcodeVerifyRestResponse.class);
    }
}
