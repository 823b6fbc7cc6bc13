/*
 * Sends a ClientConfirmOrderCommand to the /order/clientConfirmOrder path, with the reply read as
 * ClientConfirmOrderRestResponse. The path and response class are set through RestRequestBase
 * setters.
 */
package com.taltevo.android.pay.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.order.ClientConfirmOrderCommand;
import com.taltevo.rest.pay.controller.ClientConfirmOrderRestResponse;

/** Pay server call (sent with ZlPayManager.executePayRequest). */
public class VerifyCodeConfirmOrderRequest extends RestRequestBase {

    public VerifyCodeConfirmOrderRequest(Context context, ClientConfirmOrderCommand cmd) {
        super(context, cmd);
        setApi("/order/clientConfirmOrder");
        setResponseClazz(ClientConfirmOrderRestResponse.class);
    }
}
