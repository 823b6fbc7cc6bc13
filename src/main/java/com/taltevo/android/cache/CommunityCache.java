/*
 * Reads the cached communities and writes them back. Reads parse only the JSON column, skip rows
 * that fail to parse and sort in memory with a Chinese collator. update builds one row per
 * community, keyed by its id, and reuses AddressCache.replace for the community table.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.CommunityModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The communities (projects) of the signed-in user kept in the cache provider's community table, one CommunityModel as JSON a row. */
public class CommunityCache {

    /** All cached communities, names in pinyin order (the Chinese collation). */
    public static List<CommunityModel> getAllOrderByPinyin(Context context) {
        List<CommunityModel> list = new ArrayList<>();
        // No sort order is asked of the provider; the order comes from the collator below.
        try (Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.COMMUNITY, new String[]{"json"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                CommunityModel model = GsonHelper.fromJson(cursor.getString(0), CommunityModel.class);
                // Rows that fail to parse are dropped.
                if (model != null) list.add(model);
            }
        }
        // The Chinese locale's collator sorts Chinese names by pinyin.
        Collator collator = Collator.getInstance(Locale.CHINA);
        // A null name compares as "", so unnamed communities sort first.
        Collections.sort(list, (a, b) -> collator.compare(a.getName() == null ? "" : a.getName(), b.getName() == null ? "" : b.getName()));
        return list;
    }

    /** Replaces the cached communities with these in one step (item_key the id). */
    public static void update(Context context, List<CommunityModel> communities) {
        ContentValues[] rows = new ContentValues[communities.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new ContentValues();
            // Unlike addresses, rows get no type column.
            rows[i].put("item_key", String.valueOf(communities.get(i).getId()));
            rows[i].put("json", GsonHelper.toJson(communities.get(i)));
            rows[i].put("update_time", System.currentTimeMillis());
        }
        // The same one-call replace that addresses use, aimed at the community table.
        AddressCache.replace(context, CacheProvider.CacheUri.COMMUNITY, rows);
    }
}
