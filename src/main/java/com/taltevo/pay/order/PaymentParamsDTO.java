/*
 * Wraps a payment method's extra parameters as raw JSON text, which the caller parses.
 */
package com.taltevo.pay.order;

public class PaymentParamsDTO {
    /** JSON text; for business accounts {"busNameAndUserId": [BusinessNameDTO...]}. */
    private String paymentExtendInfoParamsJson;

    public String getPaymentExtendInfoParamsJson() { return paymentExtendInfoParamsJson; }
}
