/*
 * Starter that opens the address picker for a result, passing the addresses' JSON and the current
 * address id.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.app.Activity;
import android.content.Intent;
import com.taltevo.android.base.BaseFragmentActivity;

/** Pick one of the company's addresses; answers id (Long) and addressName for request code 100. Opened by the park screens; this source holds only its starter. */
public class ChooseOrgAddressActivity extends BaseFragmentActivity {

    public static void actionActivity(Activity activity, String json, Long addressId) {
        Intent intent = new Intent(activity, ChooseOrgAddressActivity.class);
        intent.putExtra("json", json);
        // A boxed Long goes through putExtra's Serializable overload, and null stays null.
        intent.putExtra("id", addressId);
        // startActivityForResult needs an Activity, hence the parameter type; the caller's
        // onActivityResult must check request code 100.
        activity.startActivityForResult(intent, 100);
    }
}
