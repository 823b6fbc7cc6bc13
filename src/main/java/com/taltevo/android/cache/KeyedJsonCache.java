/*
 * Small key-value store over a CacheProvider table. Rows are found by api_key and item_key. put
 * updates a matching row and inserts only when none matched, and get returns the newest matching
 * row's JSON.
 */
package com.taltevo.android.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** JSON values in a CacheProvider table, one row per (api_key, item_key); a null item key means every row of the api key. */
public final class KeyedJsonCache {

    private KeyedJsonCache() {
    }

    public static String get(Context context, Uri table, String apiKey, String itemKey) {
        try (Cursor c = context.getContentResolver().query(table, new String[]{"json"}, "api_key=? AND item_key=?",
                new String[]{apiKey, itemKey}, "_id DESC")) {
            // Returns null when no row matches.
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static void put(Context context, Uri table, String apiKey, String itemKey, String json) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("api_key", apiKey);
        values.put("item_key", itemKey);
        values.put("json", json);
        values.put("update_time", System.currentTimeMillis());
        // update returns the number of rows changed; 0 means the key is new, so the row is
        // inserted.
        if (resolver.update(table, values, "api_key=? AND item_key=?", new String[]{apiKey, itemKey}) == 0) {
            resolver.insert(table, values);
        }
    }

    public static int delete(Context context, Uri table, String apiKey, String itemKey) {
        // A null itemKey deletes every row of the api key. Returns the number of rows deleted.
        return itemKey == null
                ? context.getContentResolver().delete(table, "api_key=?", new String[]{apiKey})
                : context.getContentResolver().delete(table, "api_key=? AND item_key=?", new String[]{apiKey, itemKey});
    }
}
