/*
 * Starter that opens the order-record screen with the lot id, resource type id and VIP parking URL
 * as extras.
 */
package com.taltevo.android.vendor.modual.park;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** The lot's order records, VIP reservations included. Opened by the park screens; this source holds only its starter. */
public class OrderRecordActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Long parkingLotId, long resourceTypeId, String vipParkingUrl) {
        Intent intent = new Intent(context, OrderRecordActivity.class);
        // A boxed Long resolves to putExtra's Serializable overload, not the long one, so a null
        // id stays null and readers must read it as a Serializable.
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("resourceTypeId", resourceTypeId);
        intent.putExtra("vipParkingUrl", vipParkingUrl);
        // No NEW_TASK flag is added, so the context should be an Activity.
        context.startActivity(intent);
    }
}
