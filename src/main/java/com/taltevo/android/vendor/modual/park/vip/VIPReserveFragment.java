/*
 * Creates the reservation tab fragment: newInstance builds an empty instance and attaches the
 * caller's Bundle unchanged as its arguments.
 */
package com.taltevo.android.vendor.modual.park.vip;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;

/** The parking-space reservation tab. Only its page exists in this source: the parking hub creates it with the lot's arguments. */
public class VIPReserveFragment extends BaseFragment {

    public static VIPReserveFragment newInstance(Bundle bundle) {
        VIPReserveFragment fragment = new VIPReserveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
