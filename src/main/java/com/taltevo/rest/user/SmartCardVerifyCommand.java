/*
 * Carries the card code to verify; it is write-only and is set before the command is sent.
 */
package com.taltevo.rest.user;

public class SmartCardVerifyCommand {
    private String cardCode;

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }
}
