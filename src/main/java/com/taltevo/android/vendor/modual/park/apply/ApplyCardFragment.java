/*
 * Factory that gives the fragment its arguments through setArguments, which the framework keeps
 * and restores when it re-creates the fragment, unlike constructor parameters.
 */
package com.taltevo.android.vendor.modual.park.apply;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;

/** The apply-for-a-monthly-card tab. Only its page exists in this source: the parking hub creates it with the lot's arguments. */
public class ApplyCardFragment extends BaseFragment {

    public static ApplyCardFragment newInstance(Bundle bundle) {
        ApplyCardFragment fragment = new ApplyCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
