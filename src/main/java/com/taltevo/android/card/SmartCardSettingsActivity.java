/*
 * Starts the settings screen from the caller's context.
 */
package com.taltevo.android.card;

import android.content.Context;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/** The smart card settings screen; this source holds only its start. */
public class SmartCardSettingsActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        // Unlike EnterpriseContactsView.actionActivity, this adds no FLAG_ACTIVITY_NEW_TASK for a
        // non-Activity context.
        context.startActivity(new Intent(context, SmartCardSettingsActivity.class));
    }
}
