/*
 * Starts the plate verification screen, handing over the caller's JSON string unparsed as the
 * extra "json"; the opened screen does the parsing.
 */
package com.taltevo.android.vendor.modual.park.vehicle;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** A plate's verification (a ParkingCarVerificationDTO as JSON). Opened by the park screens; this source holds only its starter. */
public class VehicleDetailActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, VehicleDetailActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }
}
