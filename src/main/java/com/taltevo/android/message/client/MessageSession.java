/*
 * Holds the session identifier as the one field that Gson writes and reads when the session store
 * saves a group's conversation.
 */
package com.taltevo.android.message.client;

/** A conversation the app keeps messages under, named by its session identifier. */
public class MessageSession {
    private String sessionIdentifier;

    public MessageSession(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }
}
