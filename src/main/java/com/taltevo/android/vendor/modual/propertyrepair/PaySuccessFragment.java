/*
 * Opens the payment success screen through FragmentLaunch, passing this class's name and the
 * caller's Bundle instead of a built instance.
 */
package com.taltevo.android.vendor.modual.propertyrepair;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;

/** Route target of this source's route table; the screen's content is not part of this source. */
public class PaySuccessFragment extends BaseFragment {

    public static void actionActivity(Context context, Bundle bundle) {
        FragmentLaunch.launch(context, PaySuccessFragment.class.getName(), bundle);
    }
}
