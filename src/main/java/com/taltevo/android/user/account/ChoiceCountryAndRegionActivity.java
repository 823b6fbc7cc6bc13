/*
 * Fills a plain ListView from the region_codes string array. It keeps a DTO list and a label list
 * in the same order, so a tapped position maps straight to its DTO. It then returns that DTO
 * serialized by GsonHelper and finishes.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.region.RegionCodeDTO;

import java.util.ArrayList;
import java.util.List;

/** Country / region code picker; answers RESULT_OK with the picked RegionCodeDTO as JSON in "region_json". */
public class ChoiceCountryAndRegionActivity extends BaseFragmentActivity {
    public static final String KEY_REGION_JSON = "region_json";

    public static void actionActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ChoiceCountryAndRegionActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<RegionCodeDTO> regions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.region_codes)) {
            // Each entry must hold a '|', which is escaped because split takes a regex. "X|86"
            // becomes RegionCodeDTO("X", "+86", "86") with the label "X  +86"; an entry without a
            // '|' makes parts[1] throw.
            String[] parts = item.split("\\|");
            regions.add(new RegionCodeDTO(parts[0], "+" + parts[1], parts[1]));
            names.add(parts[0] + "  +" + parts[1]);
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The list has no header views, so position indexes regions directly.
            setResult(RESULT_OK, new Intent().putExtra(KEY_REGION_JSON, GsonHelper.toJson(regions.get(position))));
            finish();
        });
        setContentView(listView);
    }
}
