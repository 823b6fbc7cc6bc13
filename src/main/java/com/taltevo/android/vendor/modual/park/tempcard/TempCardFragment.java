/*
 * Creates the temporary-parking tab fragment: newInstance builds an empty instance and attaches
 * the caller's Bundle unchanged as its arguments.
 */
package com.taltevo.android.vendor.modual.park.tempcard;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;

/** The temporary-parking fee tab. Only its page exists in this source: the parking hub creates it with the lot's arguments. */
public class TempCardFragment extends BaseFragment {

    public static TempCardFragment newInstance(Bundle bundle) {
        TempCardFragment fragment = new TempCardFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
