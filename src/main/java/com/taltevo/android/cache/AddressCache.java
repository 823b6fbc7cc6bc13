/*
 * Stores the user's addresses in the cache provider and reads them back. update turns each
 * AddressModel into a row and hands all rows to replace, which calls the provider's cache function
 * once. The readers query the address table and parse each row's JSON, skipping rows that fail to
 * parse. getAddressById matches the id text, while getAddressByType filters in memory.
 */
package com.taltevo.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.AddressUserType;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's addresses (homes and companies) kept in the cache provider's address table:
 * one AddressModel as JSON a row, item_key its id, type its AddressUserType code.
 */
public class AddressCache {
    public static final String[] PROJECTION = {"_id", "item_key", "type", "json"};
    /**
     * Index of "json" in PROJECTION; change both together.
     */
    private static final int COLUMN_JSON = 3;

    /** The row's address (a cursor over PROJECTION); null for a row that does not parse. */
    public static AddressModel build(Cursor cursor) {
        // The cursor must have json at index 3, as PROJECTION gives it.
        return GsonHelper.fromJson(cursor.getString(COLUMN_JSON), AddressModel.class);
    }

    private static List<AddressModel> query(Context context, String selection, String[] args) {
        List<AddressModel> list = new ArrayList<>();
        // Rows come in _id order; a null cursor yields an empty list. try-with-resources closes
        // the cursor.
        try (Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.ADDRESS, PROJECTION, selection, args, "_id")) {
            while (cursor != null && cursor.moveToNext()) {
                AddressModel model = build(cursor);
                if (model != null) list.add(model);
            }
        }
        return list;
    }

    /** Replaces the cached addresses with these in one step; observers of the address Uri are told. */
    public static void update(Context context, List<AddressModel> addresses) {
        ContentValues[] rows = new ContentValues[addresses.size()];
        for (int i = 0; i < rows.length; i++) {
            AddressModel model = addresses.get(i);
            rows[i] = new ContentValues();
            // The id stored as text, so getAddressById can match String.valueOf(id); id 42 is
            // saved as "42".
            rows[i].put("item_key", String.valueOf(model.getId()));
            // Fills the table's own type column; getAddressByType still reads the type from the
            // parsed model.
            rows[i].put("type", model.getType());
            rows[i].put("json", GsonHelper.toJson(model));
            rows[i].put("update_time", System.currentTimeMillis());
        }
        replace(context, CacheProvider.CacheUri.ADDRESS, rows);
    }

    /** Replaces the signed-in account's rows of the cache table behind uri with these, in one provider call. */
    static void replace(Context context, Uri uri, ContentValues[] rows) {
        Bundle extras = new Bundle();
        extras.putParcelable("uri", uri);
        // The target uri and the rows travel in the call's extras under these two keys.
        extras.putParcelableArray("contentValues", rows);
        context.getContentResolver().call(uri, CacheProvider.FUNCTION_CACHE, null, extras);
    }

    public static AddressModel getAddressById(Context context, Long id) {
        // A null id returns null without any query.
        if (id == null) return null;
        List<AddressModel> list = query(context, "item_key = ?", new String[]{String.valueOf(id)});
        // With several rows for one id, the lowest _id wins.
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<AddressModel> getAddressByType(Context context, AddressUserType type) {
        List<AddressModel> list = new ArrayList<>();
        for (AddressModel model : getAll(context)) {
            // Example: with homes and companies cached, passing the company type keeps only the
            // rows whose model type equals its code.
            if (model.getType() == type.getCode()) list.add(model);
        }
        return list;
    }

    public static List<AddressModel> getAll(Context context) {
        return query(context, null, null);
    }
}
