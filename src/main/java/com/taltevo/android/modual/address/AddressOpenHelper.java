package com.taltevo.android.modual.address;

import android.content.Context;

import com.taltevo.android.base.FragmentLaunch;

public class AddressOpenHelper {

    /** The user's addresses, where one is added and verified. */
    public static void actionActivity(Context context) {
        FragmentLaunch.launch(context, "com.taltevo.android.modual.address.fragment.AllAddressFragment", null);
    }
}
