/*
 * Writes assist info as JSON into the cache provider. Each entry is keyed by its conversation and
 * its tag key.
 */
package com.taltevo.android.message.conversation;

import android.content.Context;

import com.taltevo.android.cache.KeyedJsonCache;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** The assist info store: one value per conversation and tag key. */
public class AssistInfoProvider {
    private final Context context;

    public AssistInfoProvider(Context context) {
        this.context = context;
    }

    public void saveInfo(AssistInfo info) {
        // The session identifier is the first key and tagKey the second; String.valueOf turns a
        // null identifier into "null" instead of throwing.
        KeyedJsonCache.put(context, CacheProvider.CacheUri.ASSIST_INFO, String.valueOf(info.sessionIdentifier), info.tagKey, GsonHelper.toJson(info));
    }
}
