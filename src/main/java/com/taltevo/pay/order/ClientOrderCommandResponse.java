/*
 * Outcome of confirming an order: a boxed pay status and, when payment fails, the server's
 * message.
 */
package com.taltevo.pay.order;

public class ClientOrderCommandResponse {
    /** 1: paid. */
    private Integer payStatus;
    private String payFailMessage;

    public Integer getPayStatus() { return payStatus; }
    public String getPayFailMessage() { return payFailMessage; }
}
