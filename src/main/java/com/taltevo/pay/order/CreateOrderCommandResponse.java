/*
 * Answer to creating an order; the two commit tokens are what the later payment commands send
 * back, and payMethod decides which payment path follows.
 */
package com.taltevo.pay.order;

/** The pay server's order: its token, the payer's token, the amount in cents and the way to pay it. */
public class CreateOrderCommandResponse {
    private String orderCommitToken;
    private String userCommitToken;
    private Long amount;
    private PayMethodDTO payMethod;

    public String getOrderCommitToken() { return orderCommitToken; }
    public String getUserCommitToken() { return userCommitToken; }
    public Long getAmount() { return amount; }
    public PayMethodDTO getPayMethod() { return payMethod; }
}
