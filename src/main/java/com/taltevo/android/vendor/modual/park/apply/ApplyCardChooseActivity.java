/*
 * Starter that opens the card-type chooser with four string extras, any of which may be null.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** Choose the kind of monthly card to apply for, then the application form. Opened by the park screens; this source holds only its starter. */
public class ApplyCardChooseActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, String typesJson, String cardTypeTip, String json, String plateNumber) {
        Intent intent = new Intent(context, ApplyCardChooseActivity.class);
        // The key is typeJson, singular, though the parameter is typesJson; the reading screen
        // must use the key as written.
        intent.putExtra("typeJson", typesJson);
        intent.putExtra("cardTypeTip", cardTypeTip);
        intent.putExtra("json", json);
        intent.putExtra("plateNumber", plateNumber);
        // No NEW_TASK flag is added, so the context should be an Activity.
        context.startActivity(intent);
    }
}
