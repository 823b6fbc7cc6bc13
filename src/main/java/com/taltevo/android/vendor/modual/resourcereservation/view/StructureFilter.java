/*
 * A multiple-choice TagFilter. getValues serializes every chosen name with Gson, so two picks
 * become a two-element JSON array, and it leaves the key out when none is chosen.
 */
package com.taltevo.android.vendor.modual.resourcereservation.view;

import android.content.ContentValues;
import android.content.Context;

import com.taltevo.android.volley.vendor.tools.GsonHelper;

/** Facilities: any of the names in "key_structure_list"; the choice goes out as the JSON array "key_structure_selected". */
public class StructureFilter extends TagFilter {

    public StructureFilter(Context context) {
        super(context, "设施", "key_structure_list", true);
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        if (!selected().isEmpty()) values.put("key_structure_selected", GsonHelper.toJson(selected()));
        return values;
    }
}
