/*
 * Carries only the user commit token for the chosen account; the constructor accepts any value,
 * null included, without checking.
 */
package com.taltevo.android.pay.event;

/** The business account chosen to pay the current order from (also posted to have the SMS code resent). */
public class OnSelectedBusinessAccountEvent {
    private final String userCommitToken;

    public OnSelectedBusinessAccountEvent(String userCommitToken) {
        this.userCommitToken = userCommitToken;
    }

    public String getUserCommitToken() { return userCommitToken; }
}
