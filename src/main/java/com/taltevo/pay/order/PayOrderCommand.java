/*
 * Request body for the business-account path; it names the order and the chosen business account
 * by commit token, and its fields match the tokens ClientConfirmOrderCommand later sends.
 */
package com.taltevo.pay.order;

/** Pays an order from a business account; the pay server sends the SMS code to confirm it. */
public class PayOrderCommand {
    private String orderCommitToken;
    private String userCommitToken;
    private String commitSignature;

    public void setOrderCommitToken(String orderCommitToken) { this.orderCommitToken = orderCommitToken; }
    public void setUserCommitToken(String userCommitToken) { this.userCommitToken = userCommitToken; }
    public void setCommitSignature(String commitSignature) { this.commitSignature = commitSignature; }
}
