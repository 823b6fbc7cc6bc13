/*
 * Stores the current address id as a string under one preference key and parses it back to a Long.
 * Null on either side means no address is chosen.
 */
package com.taltevo.android.modual.address.standard;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.preferences.LocalPreferences;

/** The address the user is in now, kept in the account's preferences. */
public class AddressHelper {
    private static final String KEY_CURRENT_ADDRESS_ID = "current_address_id";

    /** The current address id, or null when none is chosen. */
    public static Long getAddressId() {
        String id = LocalPreferences.getString(TaltevoApp.getContext(), KEY_CURRENT_ADDRESS_ID, null);
        // Long.valueOf throws on a stored value that is not a number; it does not return null.
        return id == null ? null : Long.valueOf(id);
    }

    public static void setAddressId(Long addressId) {
        LocalPreferences.saveString(TaltevoApp.getContext(), KEY_CURRENT_ADDRESS_ID, addressId == null ? null : String.valueOf(addressId));
    }
}
