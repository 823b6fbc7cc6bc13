/*
 * Carries one tag of a conversation; AssistInfoProvider stores it as JSON.
 */
package com.taltevo.android.message.conversation.data;

/** A tagged value kept beside a conversation, such as its mute state. */
public class AssistInfo {
    public String sessionIdentifier;
    public String tagKey;
    public String tagValue;
}
