/*
 * Starter that opens the licence-upload step, carrying the caller's bundle plus the attachment
 * list collected so far.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.content.Context;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;
import android.os.Bundle;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
import java.util.ArrayList;

/** Upload the licences the lot asks for (licenses, step index). Opened by the park screens; this source holds only its starter. */
public class UploadLicenseActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Bundle bundle, ArrayList<UploadAttachment> attachments) {
        Intent intent = new Intent(context, UploadLicenseActivity.class);
        // The bundle must not be null, since Intent.putExtras(Bundle) throws on null.
        intent.putExtras(bundle);
        // An ArrayList picks putExtra's Serializable overload, so every UploadAttachment in it
        // must be serializable when the intent is delivered, or starting the activity fails.
        intent.putExtra("attachments", attachments);
        context.startActivity(intent);
    }
}
