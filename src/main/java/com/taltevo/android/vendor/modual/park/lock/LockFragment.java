/*
 * Creates the lock tab fragment: newInstance builds an empty instance and attaches the caller's
 * Bundle unchanged as its arguments, which Android keeps across recreation.
 */
package com.taltevo.android.vendor.modual.park.lock;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;

/** The lock-or-unlock tab. Only its page exists in this source: the parking hub creates it with the lot's arguments. */
public class LockFragment extends BaseFragment {

    public static LockFragment newInstance(Bundle bundle) {
        LockFragment fragment = new LockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
