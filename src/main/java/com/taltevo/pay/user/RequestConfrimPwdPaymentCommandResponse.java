/*
 * Answer to the password confirmation; the status is plain text.
 */
package com.taltevo.pay.user;

public class RequestConfrimPwdPaymentCommandResponse {
    private String status;

    public String getStatus() { return status; }
}
