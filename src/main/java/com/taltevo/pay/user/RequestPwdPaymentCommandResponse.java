/*
 * Answer to starting a wallet-password payment: a status plus the order token, user token and
 * timestamp that the confirm command then sends.
 */
package com.taltevo.pay.user;

public class RequestPwdPaymentCommandResponse {
    private String status;
    private String orderCommitToken;
    private String userCommitToken;
    private Long timestamp;

    public String getStatus() { return status; }
    public String getOrderCommitToken() { return orderCommitToken; }
    public String getUserCommitToken() { return userCommitToken; }
    public Long getTimestamp() { return timestamp; }
}
