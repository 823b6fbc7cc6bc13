/*
 * Points a RequestConfrimPwdPaymentCommand at the pay server path /user/confirmPwdPayment and
 * names ConfirmPwdPaymentRestResponse as the type its reply is parsed into. Both are set through
 * setters inherited from RestRequestBase.
 */
package com.taltevo.android.pay.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.user.RequestConfrimPwdPaymentCommand;
import com.taltevo.rest.pay.controller.ConfirmPwdPaymentRestResponse;

/** Pay server call (sent with ZlPayManager.executePayRequest). */
public class ConfirmPwdPaymentRequest extends RestRequestBase {

    public ConfirmPwdPaymentRequest(Context context, RequestConfrimPwdPaymentCommand cmd) {
        super(context, cmd);
        setApi("/user/confirmPwdPayment");
        setResponseClazz(ConfirmPwdPaymentRestResponse.class);
    }
}
