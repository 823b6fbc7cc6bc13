package com.taltevo.android.cache;

import android.content.Context;
import android.database.Cursor;

import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.user.AddressUserType;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's addresses (homes and companies) kept in the cache provider's address table, one AddressModel as JSON a row (item_key: its id). */
public class AddressCache {
    private static List<AddressModel> query(Context context, String selection, String[] args) {
        List<AddressModel> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(CacheProvider.CacheUri.ADDRESS, new String[]{"json"}, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                AddressModel model = GsonHelper.fromJson(cursor.getString(0), AddressModel.class);
                if (model != null) list.add(model);
            }
        }
        return list;
    }

    public static AddressModel getAddressById(Context context, Long id) {
        if (id == null) return null;
        List<AddressModel> list = query(context, "item_key = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<AddressModel> getAddressByType(Context context, AddressUserType type) {
        List<AddressModel> list = new ArrayList<>();
        for (AddressModel model : query(context, null, null)) {
            if (model.getType() == type.getCode()) list.add(model);
        }
        return list;
    }

    public static List<AddressModel> getAll(Context context) {
        return query(context, null, null);
    }
}
