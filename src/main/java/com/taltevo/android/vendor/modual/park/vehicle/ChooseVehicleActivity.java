/*
 * Starts the vehicle picker with the lot id and lockable flag as extras. The answer goes to the
 * given fragment's onActivityResult, not to the activity's.
 */
package com.taltevo.android.vendor.modual.park.vehicle;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;
import androidx.fragment.app.Fragment;

/** Pick one of the user's vehicles; answers plateNumber to the fragment for request code 1. Opened by the park screens; this source holds only its starter. */
public class ChooseVehicleActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Fragment fragment, Long parkingLotId, boolean isLockable) {
        Intent intent = new Intent(context, ChooseVehicleActivity.class);
        intent.putExtra("parkingLotId", parkingLotId);
        intent.putExtra("isLockable", isLockable);
        // Fragment.startActivityForResult routes the result back to that fragment, which must
        // match request code 1. The context argument only serves to build the Intent.
        fragment.startActivityForResult(intent, 1);
    }
}
