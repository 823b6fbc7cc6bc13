/*
 * Starter that opens the agreement screen, carrying every entry of the caller's bundle as an
 * extra.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;
import android.os.Bundle;

/** The lot's monthly-card agreement (cardAgreement), then the application continues. Opened by the park screens; this source holds only its starter. */
public class AgreementActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AgreementActivity.class);
        // The bundle must not be null: Intent.putExtras(Bundle) throws NullPointerException on
        // null, and unlike the route starters this one doesn't check.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
