/*
 * Sends a PayOrderCommand to /order/payOrder, with the reply read as PayOrderRestResponse. Only
 * the path and the response class differ between these request classes.
 */
package com.taltevo.android.pay.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.order.PayOrderCommand;
import com.taltevo.rest.pay.controller.PayOrderRestResponse;

/** Pay server call (sent with ZlPayManager.executePayRequest). */
public class PayOrderRequest extends RestRequestBase {

    public PayOrderRequest(Context context, PayOrderCommand cmd) {
        super(context, cmd);
        setApi("/order/payOrder");
        setResponseClazz(PayOrderRestResponse.class);
    }
}
