/*
 * Exercises CacheProvider through the app's ContentResolver. The first test shows that rows are
 * scoped to the uid saved in LocalPreferences: an insert stamps the current uid, and later
 * queries, updates and deletes see only that account's rows. The second test walks every public
 * Uri constant of CacheUri and queries it, so a constant without a matching table fails here.
 */
package com.taltevo.android.cache.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {

    @Test
    public void insertQueryUpdateDeleteForTheSignedInAccount() {
        Context context = TaltevoApp.getContext();
        ContentResolver resolver = context.getContentResolver();
        Uri address = CacheProvider.CacheUri.ADDRESS;
        // Switching the saved uid between calls switches which rows are visible, so the uid must
        // be set before each step it applies to.
        LocalPreferences.saveUid(context, 7);
        ContentValues values = new ContentValues();
        values.put("api_key", "address");
        values.put("json", "{\"name\":\"一号楼\"}");
        Uri row = resolver.insert(address, values);
        assertEquals("address", row.getPathSegments().get(0));

        try (Cursor c = resolver.query(address, new String[]{"json", "login_account", "table_version"}, "api_key=?", new String[]{"address"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("{\"name\":\"一号楼\"}", c.getString(0));
            // login_account was filled from the saved uid 7, not from the inserted values.
            assertEquals(7, c.getLong(1));
            assertEquals(109, c.getInt(2));
        }
        values.put("json", "{}");
        assertEquals(1, resolver.update(row, values, null, null));

        // another account sees none of it and cannot delete it
        LocalPreferences.saveUid(context, 8);
        assertEquals(0, count(resolver, address));
        assertEquals(0, resolver.delete(address, null, null));

        LocalPreferences.saveUid(context, 7);
        // Appending the row id narrows the query to that single row.
        try (Cursor c = resolver.query(ContentUris.withAppendedId(address, ContentUris.parseId(row)), new String[]{"json"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("{}", c.getString(0));
        }
        // A null selection deletes only account 7's rows, here the one row.
        assertEquals(1, resolver.delete(address, null, null));
        assertEquals(0, count(resolver, address));
    }

    @Test
    public void everyCacheUriHasItsTable() throws Exception {
        ContentResolver resolver = TaltevoApp.getContext().getContentResolver();
        int tables = 0;
        for (java.lang.reflect.Field f : CacheProvider.CacheUri.class.getFields()) {
            if (!f.getName().equals("CONTENT_USER_URI")) {
                assertEquals(0, count(resolver, (Uri) f.get(null)));
                tables++;
            }
        }
        // Every field except CONTENT_USER_URI counts as a table, so adding or removing a constant
        // means updating 56.
        assertEquals(56, tables);
    }

    private static int count(ContentResolver resolver, Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
