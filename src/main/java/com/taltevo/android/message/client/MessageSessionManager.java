/*
 * Looks up the conversation tied to a group and creates it when asked. Each one is kept as JSON in
 * the session store under the key "group" plus the group id.
 */
package com.taltevo.android.message.client;

import android.content.Context;

import com.taltevo.android.cache.KeyedJsonCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** Which conversation belongs to which group (the session store of the cache provider). */
public class MessageSessionManager {
    private static final String API_KEY = "group";
    private final Context context;

    public MessageSessionManager(Context context) {
        this.context = context;
    }

    /** The group's conversation; when it has none yet, one under newSessionIdentifier (null: none is made). */
    public MessageSession getGroupSession(Long groupId, String newSessionIdentifier) {
        // String.valueOf makes a null groupId the key "null", so a null id still reaches the
        // store.
        MessageSession session = GsonHelper.fromJson(KeyedJsonCache.get(context, CacheProvider.CacheUri.SESSION_STORE, API_KEY, String.valueOf(groupId)), MessageSession.class);
        if (session == null && newSessionIdentifier != null) {
            session = new MessageSession(newSessionIdentifier);
            // Saved at once, so a later call for this group returns this session even when given
            // another new identifier.
            KeyedJsonCache.put(context, CacheProvider.CacheUri.SESSION_STORE, API_KEY, String.valueOf(groupId), GsonHelper.toJson(session));
        }
        return session;
    }
}
