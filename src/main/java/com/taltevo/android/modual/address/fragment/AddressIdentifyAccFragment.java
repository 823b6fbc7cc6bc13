/*
 * Opens the address verification fragment through FragmentLaunch. It passes the address id under
 * "addressId" and the screen title under the base activity's display-name key.
 */
package com.taltevo.android.modual.address.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;

/** Verifies the user's identity at a home address; this source holds only its start. */
public class AddressIdentifyAccFragment extends BaseFragment {

    public static void action(Activity activity, long addressId) {
        Bundle args = new Bundle();
        args.putLong("addressId", addressId);
        args.putString(BaseFragmentActivity.KEY_DISPLAY_NAME, "地址认证");
        FragmentLaunch.launch(activity, AddressIdentifyAccFragment.class.getName(), args);
    }
}
