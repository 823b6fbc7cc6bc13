/*
 * Starter that opens the result screen with the ranking as a single string extra.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** The application's place in the lot's queue. Opened by the park screens; this source holds only its starter. */
public class ParkApplyResultActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String ranking) {
        Intent intent = new Intent(context, ParkApplyResultActivity.class);
        // ranking is passed as a String, so any formatting is left to the caller; null stays null.
        intent.putExtra("ranking", ranking);
        context.startActivity(intent);
    }
}
