/*
 * Starts the camera search screen with no extras; onCreate only sets the blank layout.
 */
package com.taltevo.android.vendor.modual.accesscontrol.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;

/** Searches the cameras. */
public class SearchMonitorActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context) {
        context.startActivity(new Intent(context, SearchMonitorActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aclink_blank);
    }
}
