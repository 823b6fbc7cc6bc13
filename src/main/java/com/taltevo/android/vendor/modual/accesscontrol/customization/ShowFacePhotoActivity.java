/*
 * Shows the face photo screen on a blank door layout. actionActivity starts it without
 * FLAG_ACTIVITY_NEW_TASK, so it needs an Activity context; Android rejects such a start from most
 * non-Activity contexts.
 */
package com.taltevo.android.vendor.modual.accesscontrol.customization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/** The user's face photo for opening doors by face. */
public class ShowFacePhotoActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, ShowFacePhotoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_blank);
    }
}
