/*
 * Creates the recharge tab fragment: newInstance builds an empty instance and attaches the
 * caller's Bundle unchanged as its arguments.
 */
package com.taltevo.android.vendor.modual.park.recharge;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;

/** The monthly-card recharge tab. Only its page exists in this source: the parking hub creates it with the lot's arguments. */
public class RechargeFragment extends BaseFragment {

    public static RechargeFragment newInstance(Bundle bundle) {
        RechargeFragment fragment = new RechargeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
