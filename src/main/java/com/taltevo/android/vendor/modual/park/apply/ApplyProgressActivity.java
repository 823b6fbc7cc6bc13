/*
 * Starter that opens the application-progress screen with the lot id and flow mode as extras.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** The user's monthly-card applications in a lot. Opened by the park screens; this source holds only its starter. */
public class ApplyProgressActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Long parkingLotId, Integer flowMode) {
        Intent intent = new Intent(context, ApplyProgressActivity.class);
        // Both values are boxed, so they go through putExtra's Serializable overload; a null stays
        // null and readers must read them as Serializable.
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("flowMode", flowMode);
        context.startActivity(intent);
    }
}
