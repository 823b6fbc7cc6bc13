/*
 * Stored as JSON by ConversationUtils under its session identifier.
 */
package com.taltevo.android.message.conversation.data;

/** What the conversation list shows of one conversation. */
public class MessageSnapshot {
    public String sessionIdentifier;
    public boolean isMute;
}
