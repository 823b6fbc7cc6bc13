/*
 * Starter that opens the brand picker with no extras and no request code, so any answer has to
 * reach the caller by some way other than onActivityResult.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** Pick the car brand and series; the choice is posted as GetBrandEvent. Opened by the park screens; this source holds only its starter. */
public class BrandActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, BrandActivity.class);
        context.startActivity(intent);
    }
}
