/*
 * Starter that opens the success screen, carrying every entry of the caller's bundle as an extra.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;
import android.os.Bundle;

/** The application has been submitted. Opened by the park screens; this source holds only its starter. */
public class UploadSuccessActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, UploadSuccessActivity.class);
        // The bundle must not be null: Intent.putExtras(Bundle) throws NullPointerException on
        // null.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
