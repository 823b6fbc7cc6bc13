/*
 * Immutable pairing of the pay server's order response with an error description. Neither value is
 * checked, so a subscriber must test which one the poster filled.
 */
package com.taltevo.android.pay.event;

import com.taltevo.pay.order.PayOrderCommandResponse;

/** The pay server's answer to an account choice: the account order (SMS code sent), or why not. */
public class OnBusinessAccountOrderPayCallbackEvent {
    private final PayOrderCommandResponse payOrderCommandResponse;
    private final String errorDes;

    public OnBusinessAccountOrderPayCallbackEvent(PayOrderCommandResponse payOrderCommandResponse, String errorDes) {
        this.payOrderCommandResponse = payOrderCommandResponse;
        this.errorDes = errorDes;
    }

    public PayOrderCommandResponse getPayOrderCommandResponse() { return payOrderCommandResponse; }
    public String getErrorDes() { return errorDes; }
}
