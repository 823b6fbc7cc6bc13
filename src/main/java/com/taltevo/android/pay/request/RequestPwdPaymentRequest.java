/*
 * Points a RequestpwdPaymentCommand at /user/requestPwdPayment and names
 * RequestPwdPaymentRestResponse as the reply type, using the path and response setters of
 * RestRequestBase.
 */
package com.taltevo.android.pay.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.user.RequestpwdPaymentCommand;
import com.taltevo.rest.pay.controller.RequestPwdPaymentRestResponse;

/** Pay server call (sent with ZlPayManager.executePayRequest). */
public class RequestPwdPaymentRequest extends RestRequestBase {

    public RequestPwdPaymentRequest(Context context, RequestpwdPaymentCommand cmd) {
        super(context, cmd);
        setApi("/user/requestPwdPayment");
        setResponseClazz(RequestPwdPaymentRestResponse.class);
    }
}
