/*
 * Reads and writes a conversation's snapshot as JSON in the snapshot store. Both use the fixed
 * SNAPSHOT_KEY plus the session identifier, the same pair UserMessageApp deletes with.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.cache.KeyedJsonCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** The conversation list's snapshots, kept in the cache provider by session identifier. */
public class ConversationUtils {
    public static final String SNAPSHOT_KEY = "snapshot";

    public static MessageSnapshot getMessageSnapshots(Context context, String sessionIdentifier) {
        // Gson builds a fresh MessageSnapshot on each call, so changes made to it are kept only
        // when passed to updateSnapshots.
        return GsonHelper.fromJson(KeyedJsonCache.get(context, CacheProvider.CacheUri.MESSAGE_SNAPSHOT, SNAPSHOT_KEY, sessionIdentifier), MessageSnapshot.class);
    }

    public static void updateSnapshots(Context context, MessageSnapshot snapshot) {
        // The entry key comes from snapshot.sessionIdentifier, so it must be set before saving.
        KeyedJsonCache.put(context, CacheProvider.CacheUri.MESSAGE_SNAPSHOT, SNAPSHOT_KEY, snapshot.sessionIdentifier, GsonHelper.toJson(snapshot));
    }
}
