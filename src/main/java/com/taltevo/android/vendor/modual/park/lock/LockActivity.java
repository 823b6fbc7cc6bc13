/*
 * Starter that opens the lock screen with the JSON string as its only extra, under the key json.
 */
package com.taltevo.android.vendor.modual.park.lock;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** Lock or unlock a car in the lot (a ParkingCarLockInfoDTO as JSON). Opened by the park screens; this source holds only its starter. */
public class LockActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String json) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra("json", json);
        // No NEW_TASK flag is added, so the context should be an Activity.
        context.startActivity(intent);
    }
}
