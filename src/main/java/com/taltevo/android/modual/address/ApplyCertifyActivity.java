/*
 * Starts the certification screen from an activity, setting its title through
 * BaseFragmentActivity's display-name extra.
 */
package com.taltevo.android.modual.address;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/** The certification forms for a home address; this source holds only its start. */
public class ApplyCertifyActivity extends BaseFragmentActivity {

    public static void actionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ApplyCertifyActivity.class).putExtra(KEY_DISPLAY_NAME, "申请认证"));
    }
}
