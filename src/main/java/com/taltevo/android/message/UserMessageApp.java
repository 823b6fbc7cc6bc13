/*
 * Gathers the signed-in user's messaging stores around one Context. It builds an
 * AssistInfoProvider and a MessageSessionManager once and hands out those same instances. It also
 * deletes a conversation's data from the cache provider: deleting one empties its messages first
 * and then removes its snapshot from the list store.
 */
package com.taltevo.android.message;

import android.content.Context;

import com.taltevo.android.cache.KeyedJsonCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.client.MessageSessionManager;
import com.taltevo.android.message.conversation.AssistInfoProvider;
import com.taltevo.android.message.conversation.ConversationUtils;

/** The signed-in user's messaging: conversations (messages under their session identifier), sessions and assist info. */
public class UserMessageApp {
    /**
     * Passed to every KeyedJsonCache call made here and to both stores built in the constructor.
     */
    private final Context context;
    private final AssistInfoProvider assistInfoProvider;
    private final MessageSessionManager messageSessionManager;

    public UserMessageApp(Context context) {
        this.context = context;
        assistInfoProvider = new AssistInfoProvider(context);
        messageSessionManager = new MessageSessionManager(context);
    }

    public AssistInfoProvider getAssistInfoProvider() {
        return assistInfoProvider;
    }

    public MessageSessionManager getMessageSessionManager() {
        return messageSessionManager;
    }

    /** Removes the conversation: its messages and its entry in the conversation list. */
    public void deleteMessage(String sessionIdentifier) {
        clearConversation(sessionIdentifier);
        // Uses SNAPSHOT_KEY and the identifier, the same keys ConversationUtils writes with, so
        // the conversation drops out of the list.
        KeyedJsonCache.delete(context, CacheProvider.CacheUri.MESSAGE_SNAPSHOT, ConversationUtils.SNAPSHOT_KEY, sessionIdentifier);
    }

    /** Empties the conversation; it stays in the list. */
    public void clearConversation(String sessionIdentifier) {
        // Messages are keyed by the identifier as the first key with no second key; String.valueOf
        // turns a null identifier into "null" instead of throwing.
        KeyedJsonCache.delete(context, CacheProvider.CacheUri.CONVERSATION_MESSAGE, String.valueOf(sessionIdentifier), null);
    }
}
