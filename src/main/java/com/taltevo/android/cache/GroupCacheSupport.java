/*
 * Stores one JSON row per group through KeyedJsonCache, under the fixed api key "group" in the
 * CONTENT_NGROUP table, with the group id as the item key.
 */
package com.taltevo.android.cache;

import android.content.Context;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.group.GroupDTO;

/** The groups the signed-in user has seen, kept in the cache provider by group id. */
public class GroupCacheSupport {
    /**
     * Marks this class's rows in the shared table.
     */
    private static final String API_KEY = "group";

    public static GroupDTO getByGroupId(Context context, Long groupId) {
        return GsonHelper.fromJson(KeyedJsonCache.get(context, CacheProvider.CacheUri.CONTENT_NGROUP, API_KEY, String.valueOf(groupId)), GroupDTO.class);
    }

    public static void update(Context context, GroupDTO group) {
        // Groups without an id are not stored.
        if (group == null || group.getId() == null) return;
        KeyedJsonCache.put(context, CacheProvider.CacheUri.CONTENT_NGROUP, API_KEY, String.valueOf(group.getId()), GsonHelper.toJson(group));
    }

    public static void deleteByGroupId(Context context, Long groupId) {
        // A null groupId becomes the text "null", so this deletes only that key and never every
        // row of the api key.
        KeyedJsonCache.delete(context, CacheProvider.CacheUri.CONTENT_NGROUP, API_KEY, String.valueOf(groupId));
    }
}
