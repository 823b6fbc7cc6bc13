/*
 * One way to pay an order; paymentType is compared with the two constants, and paymentParams holds
 * that type's extra JSON.
 */
package com.taltevo.pay.order;

/** A way to pay an order: 1 wallet with payment password, 2 business account confirmed by SMS code. */
public class PayMethodDTO {
    public static final int TYPE_WALLET_PASSWORD = 1;
    public static final int TYPE_BUSINESS_ACCOUNT = 2;

    /**
     * Boxed, so it may be null; compare it with equals, or unbox it only after a null check.
     */
    private Integer paymentType;
    private String paymentName;
    private PaymentParamsDTO paymentParams;

    public Integer getPaymentType() { return paymentType; }
    public String getPaymentName() { return paymentName; }
    public PaymentParamsDTO getPaymentParams() { return paymentParams; }
}
