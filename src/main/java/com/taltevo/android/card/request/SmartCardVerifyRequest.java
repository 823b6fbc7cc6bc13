/*
 * Uses the same command type as the barcode check, sent to the QR verify API, with the answer
 * parsed as SmartCardVerifyRestResponse.
 */
package com.taltevo.android.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.user.SmartCardVerifyCommand;
import com.taltevo.rest.user.SmartCardVerifyRestResponse;

/** Debug check of a smart card QR code by the server. */
public class SmartCardVerifyRequest extends RestRequestBase {
    public SmartCardVerifyRequest(Context context, SmartCardVerifyCommand cmd) {
        super(context, cmd);
        setApi("/evh/user/verifySmartCardQrCode");
        setResponseClazz(SmartCardVerifyRestResponse.class);
    }
}
