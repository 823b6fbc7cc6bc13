/*
 * Starts the vehicle list screen with two extras: the lot id as parkingLotId, whose Long travels
 * as a Serializable so null stays null, and the isLockable flag.
 */
package com.taltevo.android.vendor.modual.park.vehicle;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** The user's vehicles in a lot. Opened by the park screens; this source holds only its starter. */
public class VehicleManagerActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Long parkingLotId, boolean isLockable) {
        Intent intent = new Intent(context, VehicleManagerActivity.class);
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("isLockable", isLockable);
        context.startActivity(intent);
    }
}
