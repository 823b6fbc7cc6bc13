/*
 * Starts the car-location screen, handing over the caller's JSON string unparsed as the extra
 * "json"; the opened screen does the parsing.
 */
package com.taltevo.android.vendor.modual.park.search;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** Where the car stands (a ParkingCarLocationDTO as JSON). Opened by the park screens; this source holds only its starter. */
public class SearchCarActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, SearchCarActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }
}
