/*
 * Request body that confirms a wallet payment with the payment password; its order token, user
 * token and timestamp are the same three fields RequestPwdPaymentCommandResponse returns, signed
 * by commitSignature.
 */
package com.taltevo.pay.user;

public class RequestConfrimPwdPaymentCommand {
    private String orderCommitToken;
    private Long timestamp;
    private String userCommitToken;
    private String pwd;
    private String commitSignature;

    public void setOrderCommitToken(String orderCommitToken) { this.orderCommitToken = orderCommitToken; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public void setUserCommitToken(String userCommitToken) { this.userCommitToken = userCommitToken; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setCommitSignature(String commitSignature) { this.commitSignature = commitSignature; }
}
