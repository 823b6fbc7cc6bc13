/*
 * Starts the paid page for a result under REQUEST_CODE. The calling activity's onActivityResult
 * must compare against this constant to pick up the answer.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.app.Activity;
import android.content.Intent;

import com.taltevo.android.base.BaseFragmentActivity;

/** The "paid" page of a property repair order. */
public class PaySuccessActivity extends BaseFragmentActivity {
    public static final int REQUEST_CODE = 10001;

    public static void actionActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PaySuccessActivity.class), REQUEST_CODE);
    }
}
