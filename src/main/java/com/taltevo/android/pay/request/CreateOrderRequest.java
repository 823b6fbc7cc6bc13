/*
 * Builds the create-order call: a CreateOrderCommand goes to /order/createOrder, and the reply is
 * read as CreateOrderRestResponse, through setters inherited from RestRequestBase.
 */
package com.taltevo.android.pay.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.pay.order.CreateOrderCommand;
import com.taltevo.rest.pay.controller.CreateOrderRestResponse;

/** Pay server call (sent with ZlPayManager.executePayRequest). */
public class CreateOrderRequest extends RestRequestBase {

    public CreateOrderRequest(Context context, CreateOrderCommand cmd) {
        super(context, cmd);
        setApi("/order/createOrder");
        setResponseClazz(CreateOrderRestResponse.class);
    }
}
