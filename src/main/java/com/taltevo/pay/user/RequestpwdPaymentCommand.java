/*
 * Request body that starts a wallet-password payment for an order, naming order and payer by
 * commit token; the password itself goes in RequestConfrimPwdPaymentCommand.
 */
package com.taltevo.pay.user;

public class RequestpwdPaymentCommand {
    private String orderCommitToken;
    private String userCommitToken;
    private String commitSignature;

    public void setOrderCommitToken(String orderCommitToken) { this.orderCommitToken = orderCommitToken; }
    public void setUserCommitToken(String userCommitToken) { this.userCommitToken = userCommitToken; }
    public void setCommitSignature(String commitSignature) { this.commitSignature = commitSignature; }
}
