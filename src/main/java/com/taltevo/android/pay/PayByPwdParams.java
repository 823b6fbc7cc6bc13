/*
 * A plain holder that ZlPayManager builds for the wallet-password screen and hands over as JSON.
 * The first four fields are text to display; the two tokens come from the create-order response.
 * Every field is set only in the constructor and exposed only through a getter.
 */
package com.taltevo.android.pay;

/** What the password dialog shows and the order / payer it pays for. */
public class PayByPwdParams {
    private String payAccount;
    private String payTip;
    private String payTitle;
    private String paySubTitle;
    private String orderCommitToken;
    private String userCommitToken;

    public PayByPwdParams(String payAccount, String payTip, String payTitle, String paySubTitle,
                          String orderCommitToken, String userCommitToken) {
        this.payAccount = payAccount;
        this.payTip = payTip;
        this.payTitle = payTitle;
        this.paySubTitle = paySubTitle;
        this.orderCommitToken = orderCommitToken;
        this.userCommitToken = userCommitToken;
    }

    public String getPayAccount() { return payAccount; }
    public String getPayTip() { return payTip; }
    public String getPayTitle() { return payTitle; }
    public String getPaySubTitle() { return paySubTitle; }
    public String getOrderCommitToken() { return orderCommitToken; }
    public String getUserCommitToken() { return userCommitToken; }
}
