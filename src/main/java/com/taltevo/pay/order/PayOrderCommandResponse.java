/*
 * Answer to a business-account payment request; it echoes both commit tokens, and payInfo has to
 * be parsed as JSON to read the amount.
 */
package com.taltevo.pay.order;

public class PayOrderCommandResponse {
    private String orderCommitToken;
    private String userCommitToken;
    /** JSON text, "amount" in cents. */
    private String payInfo;

    public String getOrderCommitToken() { return orderCommitToken; }
    public String getUserCommitToken() { return userCommitToken; }
    public String getPayInfo() { return payInfo; }
}
