/*
 * A single-choice TagFilter. getValues puts the one chosen name under its key, or returns
 * ContentValues without that key when nothing is chosen, so readers must check for the key.
 */
package com.taltevo.android.vendor.modual.resourcereservation.view;

import android.content.ContentValues;
import android.content.Context;

/** Capacity: one of the names in "key_people_spec_list"; the choice goes out as "key_people_spec_selected". */
public class PeopleSpecFilter extends TagFilter {

    public PeopleSpecFilter(Context context) {
        super(context, "容纳人数", "key_people_spec_list", false);
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        if (!selected().isEmpty()) values.put("key_people_spec_selected", selected().get(0));
        return values;
    }
}
