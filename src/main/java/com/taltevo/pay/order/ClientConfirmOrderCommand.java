/*
 * Request body that confirms an order payment with the SMS verification code, naming the order and
 * payer by the same commit tokens the pay server issued, plus a commitSignature; it has setters
 * only.
 */
package com.taltevo.pay.order;

public class ClientConfirmOrderCommand {
    private String orderCommitToken;
    private String userCommitToken;
    private String verificationCode;
    private String commitSignature;

    public void setOrderCommitToken(String orderCommitToken) { this.orderCommitToken = orderCommitToken; }
    public void setUserCommitToken(String userCommitToken) { this.userCommitToken = userCommitToken; }
    public void setVerificationCode(String verificationCode) { this.verificationCode = verificationCode; }
    public void setCommitSignature(String commitSignature) { this.commitSignature = commitSignature; }
}
