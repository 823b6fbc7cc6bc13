/*
 * Creates the find-my-car tab fragment: newInstance builds an empty instance and attaches the
 * caller's Bundle unchanged as its arguments.
 */
package com.taltevo.android.vendor.modual.park.search;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;

/** The find-my-car tab. Only its page exists in this source: the parking hub creates it with the lot's arguments. */
public class SearchCarFragment extends BaseFragment {

    public static SearchCarFragment newInstance(Bundle bundle) {
        SearchCarFragment fragment = new SearchCarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
